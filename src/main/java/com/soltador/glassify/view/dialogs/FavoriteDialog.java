/*
 * Shows one saved favorite full screen: the stored user photo with its glass overlay rebuilt from
 * saved properties, a share button and a checked favorite box. setData must run before the view is
 * built, since onCreateView reads the favorite once; a null favorite leaves both image and glass
 * empty. The glass briefly blinks its edit border, and editing it marks the favorite as updated,
 * so on dismissal onDismiss saves a new thumbnail and the glass data through FavoriteProxy.
 * Unchecking the box asks for confirmation and deletes the favorite, and the listener learns on
 * dismissal whether an update or a deletion happened.
 */
package com.soltador.glassify.view.dialogs;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltador.glassify.AppManager;
import com.soltador.glassify.R;
import com.soltador.glassify.model.proxy.FavoriteProxy;
import com.soltador.glassify.model.vo.FavoriteVo;
import com.soltador.glassify.model.vo.GlassPropertyVo;
import com.soltador.glassify.utils.GlassUtils;
import com.soltador.glassify.view.components.GlassView;

public class FavoriteDialog extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, GlassView.OnEditableChange {
    FavoriteDialogListener mListener;
    private FavoriteVo mFavoriteVo;
    ViewGroup mParentContainer;
    CheckBox mFavorite;
    GlassPropertyVo mGlassPropertyVo;
    GlassView mGlassView;
    /**
     * Stays -1 unless the delete confirmation ran; onDismiss reports a deletion only when the
     * stored count is above zero.
     */
    int mDeleteCount = -1;

    public void setListener(FavoriteDialogListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a black theme without a title bar, so the dialog covers the screen like an
        // activity.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.dialog_view_favorite, container, false);

        mParentContainer = (ViewGroup) view.findViewById(R.id.parent_container);
        mParentContainer.setOnClickListener(this);

        ImageView userImage = (ImageView) view.findViewById(R.id.favorite_user_image);
        if (mFavoriteVo != null) {
            userImage.setImageBitmap(mFavoriteVo.getUserBitmap(getActivity()));
            addGlass();
        }

        view.findViewById(R.id.back_btn).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);

        mFavorite = (CheckBox) view.findViewById(R.id.favorite);
        // The box starts checked because the shown item is already a favorite; setting it before
        // the listener is attached keeps this from triggering onCheckedChanged.
        mFavorite.setChecked(true);
        mFavorite.setOnCheckedChangeListener(this);

        return view;
    }

    public void setData(FavoriteVo favoriteVo) {
        this.mFavoriteVo = favoriteVo;
    }

    public interface FavoriteDialogListener {
        void onFavoriteDismiss(FavoriteVo favoriteVo, boolean isUpdated, boolean isDeleted);

        void onFavoriteShareHandler(Bitmap bitmap);
    }

    private void addGlass() {
        try {
            mGlassPropertyVo = mFavoriteVo.getGlassPropertyVo();
            // Without saved glass properties no GlassView is made and mGlassView stays null, which
            // onClick and onDismiss check for.
            if (mGlassPropertyVo == null)
                return;

            Bitmap bitmap = GlassUtils.getBitmap(mFavoriteVo.getGlassAbsolutePath(getActivity()));
            // Resized to the stored bitmap width and height, the same dimensions the margins below
            // are computed from.
            bitmap = GlassUtils.resizeBitmap(bitmap, mGlassPropertyVo.getBitmapWidth(),mGlassPropertyVo.getBitmapHeight());
            mGlassPropertyVo.setGlassBitmap(bitmap);

            mGlassView = new GlassView(getActivity());
            mGlassView.setId(R.id.glass_view_id);
            mGlassView.setListener(this);
            mGlassView.setGlassProperty(mGlassPropertyVo);


            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            PointF glassPointF = mGlassPropertyVo.getCenterPoint();
            float scale = mGlassPropertyVo.getScale();
            // The margins place the view's top-left corner so that the scaled glass is centred on
            // the saved point: centre (400, 300), bitmap 200x100 and scale 1.5 give left 400 - 150
            // = 250 and top 300 - 75 = 225.
            layoutParams.setMargins((int) (glassPointF.x - (mGlassPropertyVo.getBitmapWidth() * scale) / 2), (int) (glassPointF.y - (mGlassPropertyVo.getBitmapHeight() * scale) / 2), 0, 0);
            mGlassView.setLayoutParams(layoutParams);

            // Index 1 puts the glass right above the container's first child and below any later
            // children.
            mParentContainer.addView(mGlassView, 1);
            blinkBorder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Every click, including one on the background container, ends edit mode first; for
        // sharing, this removes the edit border before the container is captured.
        if(mGlassView!=null){
            mGlassView.setEditable(false);
        }
        int id = v.getId();
        if (id == R.id.back_btn) {
            dismiss();
        } else if (id == R.id.btn_share) {
            if (mListener != null)
                mListener.onFavoriteShareHandler(GlassUtils.getBitmapFromView(mParentContainer));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Re-checking after a declined or cancelled prompt also lands here and is ignored, so only
        // unchecking opens the prompt.
        if(isChecked) return;
        if (buttonView.getId() == R.id.favorite) {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.delete_favorite_message).setPositiveButton(R.string.delete_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The delete count is kept for onDismiss, which dismiss triggers, so the
                    // listener learns about the removal.
                    mDeleteCount = FavoriteProxy.getInstance(getActivity()).deleteFavoriteData(mFavoriteVo.getId(), mFavoriteVo.getGlassFileName(), mFavoriteVo.getFileName(), mFavoriteVo.getFilePath());
                    dismiss();
                }
            }).setNegativeButton(R.string.delete_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining restores the checked state, so the box again matches the favorite
                    // that is still saved.
                    mFavorite.setChecked(true);
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mFavorite.setChecked(true);
                }
            }).show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // mGlassView is null when addGlass returned early or failed; nothing was edited then,
            // but the listener is still told about the dismissal.
            boolean isUpdated = mGlassView != null && mGlassView.isUpdated();
            if (mFavoriteVo != null) {
                if (isUpdated) {
                    try {
                        Bitmap bitmapFromView = GlassUtils.getBitmapFromView(mParentContainer);
                        int width = bitmapFromView.getWidth();
                        int height = bitmapFromView.getHeight();
                        int newWidth = AppManager.ITEM_GRID_WIDTH;
                        // A 1080x1920 capture with a grid width of 360 gives ratio 3 and a 360x640
                        // thumbnail; the ratio keeps its fraction, so the aspect stays. If the
                        // capture fails, the inner catch keeps the old thumbnail while the glass
                        // data is still saved.
                        float ratio = width / (float) newWidth;
                        int newHeight = (int) (height / ratio);
                        Bitmap bitmap = GlassUtils.resizeBitmap(bitmapFromView, newWidth, newHeight);
                        mFavoriteVo.setThumbnail(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs only after an edit: it stores the view's current glass data and
                    // writes the whole favorite back.
                    mFavoriteVo.setGlassPropertyVo(mGlassView.getGlassData());
                    FavoriteProxy.getInstance(getActivity()).updateFavoriteData(mFavoriteVo);
                }
                if (mListener != null)
                    mListener.onFavoriteDismiss(mFavoriteVo, isUpdated, mDeleteCount > 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts blink steps for this dialog and is never reset, so the blink runs once per dialog
     * instance.
     */
    private int blinkCallCount = 0;

    @Override
    public void onEdit(int newState) {
        try {
            // Any edit notification, whatever its state value, turns edit mode on; a failure here
            // is silently ignored.
            mGlassView.setEditable(true);
        } catch (Exception e) {
        }
    }

    private void blinkBorder() {
        try {
            // Each step toggles edit mode 500 ms after the previous one and schedules the next. On
            // the sixth step the count passes 5, edit mode is forced off and the chain stops,
            // about three seconds after the glass appears. The Handler binds to the calling
            // thread's looper, here the main thread reached from onCreateView.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    blinkCallCount++;
                    mGlassView.setEditable(!mGlassView.getEditable());
                    if (blinkCallCount > 5) {
                        mGlassView.setEditable(false);
                        return;
                    }
                    blinkBorder();
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
