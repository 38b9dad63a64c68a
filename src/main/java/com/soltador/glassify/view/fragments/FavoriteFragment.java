/*
 * Shows the user's saved favorites in a grid and keeps that grid in step with deletions and edits.
 * onCreateView loads every FavoriteVo record from FavoriteProxy. An AsyncTask then converts them
 * into GridVo rows and fills mData, the list given to FavoriteAdapter. mData and mFavoriteData
 * hold the same items in the same order, so one grid position indexes both, and every removal
 * takes the same index from each. Tapping a row opens FavoriteDialog, whose dismissal callback
 * either removes the row or reloads everything; share requests are forwarded to the GridFragment
 * listener.
 */
package com.soltador.glassify.view.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltador.ads.AdManager;
import com.soltador.glassify.AppManager;
import com.soltador.glassify.R;
import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.proxy.FavoriteProxy;
import com.soltador.glassify.model.vo.FavoriteVo;
import com.soltador.glassify.model.vo.GridVo;
import com.soltador.glassify.utils.GALog;
import com.soltador.glassify.utils.GlassUtils;
import com.soltador.glassify.view.adapters.FavoriteAdapter;
import com.soltador.glassify.view.adapters.GridAdapter;
import com.soltador.glassify.view.dialogs.FavoriteDialog;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment implements GridAdapter.GridAdapterListener, FavoriteDialog.FavoriteDialogListener {
    RecyclerView mGridRecycleView;
    FavoriteAdapter mFavoriteAdapter;
    ArrayList<GridVo> mData = new ArrayList<>();
    /**
     * Set by the host; share requests are dropped while it is null.
     */
    private GridFragment.GridListener mListener;
    TextView noDataTxt;
    private int mAppWidth;
    private int mAppHeight;
    ArrayList<FavoriteVo> mFavoriteData;
    FavoriteVo mFavoriteVo;
    GridVo mGridVo;
    /**
     * Row of the item whose FavoriteDialog is open, used when that dialog reports a deletion.
     */
    int mGridPosition;

    public void setGridListener(GridFragment.GridListener mListener) {
        this.mListener = mListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_grid_view, container, false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        mAppWidth = displayMetrics.widthPixels;
        // The adapter gets the usable screen size: the full width, and the height minus the status
        // bar.
        mAppHeight = displayMetrics.heightPixels - GlassUtils.getStatusBarHeight(getActivity());
        noDataTxt = (TextView) view.findViewById(R.id.no_data_found);
        noDataTxt.setVisibility(View.GONE);
        // Loaded synchronously on the main thread; only the conversion into rows runs in the
        // background.
        mFavoriteData = FavoriteProxy.getInstance(getActivity()).getFavoriteData();
        mFavoriteAdapter = new FavoriteAdapter(getActivity(), mData, mAppWidth, mAppHeight);
        mFavoriteAdapter.setListener(this);
        mGridRecycleView = (RecyclerView) view.findViewById(R.id.grid_recycler_view);
        mGridRecycleView.setAdapter(mFavoriteAdapter);
        int span = AppManager.getSpan(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), span, GridLayoutManager.VERTICAL, false);
        mGridRecycleView.setLayoutManager(layoutManager);
        // The adapter starts with the empty mData, and the rows appear once the background task
        // posts them.
        getDataFromDb();

        try {
            ViewGroup adContainer = (ViewGroup) view.findViewById(R.id.ad_container);
            // An ad failure is only logged so the grid still shows.
            AdManager.showBannerAd(getActivity(),adContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void getDataFromDb() {

        new AsyncTask<Void, Void, ArrayList<GridVo>>() {


            @Override
            protected ArrayList<GridVo> doInBackground(Void... params) {
                ArrayList<GridVo> gridVoList = new ArrayList<>();
                try {
                    // An empty result makes onPostExecute show the no-favorites text.
                    if (mFavoriteData == null || mFavoriteData.size() == 0)
                        return gridVoList;
                    for (int i = 0; i < mFavoriteData.size(); i++) {
                        // mGridVo and mFavoriteVo are fields reused as loop temporaries, so
                        // afterwards they hold the last item converted.
                        mGridVo = new GridVo();
                        mFavoriteVo = mFavoriteData.get(i);
                        mGridVo.setFavoriteId(mFavoriteVo.getId());
                        mGridVo.setGlassFileName(mFavoriteVo.getGlassFileName());
                        mGridVo.setPhotoFileName(mFavoriteVo.getFileName());
                        mGridVo.setPhotoFilePath(mFavoriteVo.getFilePath());
                        mGridVo.setCategory(Category.getCategory(mFavoriteVo.getCategory()));
                        mGridVo.setPhotoAbsolutePath(mFavoriteVo.getPhotoPath(getActivity()));
                        mGridVo.setGlassAbsolutePath(mFavoriteVo.getGlassAbsolutePath(getActivity()));
                        mGridVo.setGlassPropertyVo(mFavoriteVo.getGlassPropertyVo());
                        mGridVo.setScale(mFavoriteVo.getScale());
                        mGridVo.setOffsetX(mFavoriteVo.getOffsetX());
                        mGridVo.setOffsetY(mFavoriteVo.getOffsetY());
                        mGridVo.setGlassName("");
                        // Every row is shown starred with the favorite toggle enabled, and the
                        // glass name stays empty.
                        mGridVo.setStared(true);
                        mGridVo.setEnableFavorite(true);
                        gridVoList.add(mGridVo);
                    }


                } catch (OutOfMemoryError e) {
                    // On running out of memory, the event is tracked and the rows built so far are
                    // still returned and shown.
                    GlassUtils.trackEvent(GALog.FAV_OUT_OF_MEMORY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return gridVoList;
            }


            @Override
            protected void onPostExecute(ArrayList<GridVo> result) {
                super.onPostExecute(result);
                try {
                    // Passing the list to its own removeAll empties it before the new rows are
                    // added.
                    mData.removeAll(mData);
                    if (result == null || result.size() == 0) {
                        noDataTxt.setText(R.string.no_favorite_found);
                        noDataTxt.setVisibility(View.VISIBLE);
                    } else {
                        mData.addAll(result);
                        noDataTxt.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Kept outside the try so the grid refreshes even if updating the text fails.
                mFavoriteAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onBookmarkHandler(GridVo gridVo, int position, boolean isStared) {
        try {
            long favoriteId = gridVo.getFavoriteId();
            int deleteCount = FavoriteProxy.getInstance(getActivity()).deleteFavoriteData(favoriteId, gridVo.getGlassFileName(), gridVo.getPhotoFileName(), gridVo.getPhotoFilePath());
            // Rows are removed only when the proxy reports at least one deleted record; otherwise
            // the grid stays as it is.
            if (deleteCount > 0) {
                mData.remove(position);
                mFavoriteData.remove(position);
                mFavoriteAdapter.notifyItemRemoved(position);
                // Rebinding from the removed position onward gives the later rows their shifted
                // positions: removing row 2 of 5 leaves 4 items, and rows from 2 onward rebind one
                // place lower.
                mFavoriteAdapter.notifyItemRangeChanged(position, mFavoriteAdapter.getItemCount());
                if (mData == null || mData.size() == 0) {
                    noDataTxt.setText(R.string.no_favorite_found);
                    noDataTxt.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onShareHandler(GridVo gridVo) {
        if (mListener != null)
            mListener.onSocialShare(gridVo);
    }

    @Override
    public void onFavoriteShareHandler(Bitmap bitmap) {
        if (mListener != null)
            mListener.onSocialShare(bitmap);
    }

    @Override
    public void onGridItemClick(GridVo gridVo, int position) {
        try {
            mGridPosition = position;
            // The dialog gets the FavoriteVo rather than the GridVo, relying on both lists sharing
            // the same order.
            FavoriteVo favoriteVo = mFavoriteData.get(position);
            FavoriteDialog dialog = new FavoriteDialog();
            dialog.setData(favoriteVo);
            dialog.setListener(this);
            dialog.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFavoriteDismiss(FavoriteVo favoriteVo, boolean isUpdated, boolean isDeleted) {
        try {
            // A deletion takes precedence: the row at the remembered position is removed even if
            // the glass was also edited.
            if (isDeleted) {
                mData.remove(mGridPosition);
                mFavoriteData.remove(mGridPosition);
                mFavoriteAdapter.notifyItemRemoved(mGridPosition);
                mFavoriteAdapter.notifyItemRangeChanged(mGridPosition, mFavoriteAdapter.getItemCount());
                if (mData == null || mData.size() == 0) {
                    noDataTxt.setText(R.string.no_favorite_found);
                    noDataTxt.setVisibility(View.VISIBLE);
                }
            } else if (isUpdated) {
                // After an edit the favorites are read again and the whole grid is rebuilt,
                // picking up the new thumbnail and glass data.
                mFavoriteData = FavoriteProxy.getInstance(getActivity()).getFavoriteData();
                getDataFromDb();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
