/*
 * Renders one grid cell per glass by drawing each glass onto the same user photo at the same
 * placement, then relays the cells' bookmark, share and click events to the host. The setters
 * store a copy of the glasses along with the photo and placement. onCreateView builds the adapter
 * over mData and starts buildGridData, which renders on a background thread and refills mData on
 * the main thread. setGlassesData is expected before onCreateView; updateDataAndView rebuilds only
 * once the view exists. Bookmarks are written to and removed from FavoriteProxy directly, while
 * share and click go through GridListener.
 */
package com.soltador.glassify.view.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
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
import com.soltador.glassify.model.proxy.FavoriteProxy;
import com.soltador.glassify.model.vo.FavoriteVo;
import com.soltador.glassify.model.vo.GlassPropertyVo;
import com.soltador.glassify.model.vo.GlassesVo;
import com.soltador.glassify.model.vo.GridVo;
import com.soltador.glassify.model.vo.ImageDataVo;
import com.soltador.glassify.model.vo.PhotoVo;
import com.soltador.glassify.utils.GALog;
import com.soltador.glassify.utils.GlassUtils;
import com.soltador.glassify.view.adapters.GridAdapter;

import java.util.ArrayList;

/**
 * Shows the user's photo once per glass of the current category, each with the glass at the same
 * placement, so the glasses can be compared side by side.
 */
public class GridFragment extends Fragment implements GridAdapter.GridAdapterListener {
    RecyclerView mGridRecycleView;
    GridAdapter mGridAdapter;
    /**
     * The adapter is built on this same list instance, so it is only emptied and refilled in place
     * and never reassigned; a new list would leave the adapter showing the old one.
     */
    ArrayList<GridVo> mData = new ArrayList<>();
    private GridListener mListener;
    TextView noDataTxt;
    /**
     * Usable screen width and height, captured in onCreateView and passed to the renderer; both
     * stay 0 until then.
     */
    private int mAppWidth;
    private int mAppHeight;
    /**
     * A copy of the caller's glasses, index-aligned with the cells, so a click at position i
     * hands back glass i. A copy is kept because the caller refills its own list in place.
     */
    ArrayList<GlassesVo> mGlassesList = new ArrayList<>();
    PhotoVo mPhotoVo;
    GlassPropertyVo mGlassPropertyVo;

    /**
     * Callbacks to the screen hosting the grid (also used by FavoriteFragment).
     */
    public interface GridListener {
        void onSocialShare(GridVo gridVo);

        void onSocialShare(Bitmap bitmap);

        /**
         * position is the cell's index, which is also its index in mGlassesList.
         */
        void onGridItemClick(GlassesVo glassesVo, int position);
    }

    public void setGridListener(GridListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Called before the fragment is attached, so it only stores the data; the cells are built in
     * onCreateView.
     */
    public void setGlassesData(ArrayList<GlassesVo> list, PhotoVo photoVo, GlassPropertyVo glassPropertyVo) {
        mGlassesList = list != null ? new ArrayList<>(list) : new ArrayList<GlassesVo>();
        mPhotoVo = photoVo;
        mGlassPropertyVo = glassPropertyVo;
    }

    /**
     * Replaces the glasses and placement (the photo stays) and rebuilds the cells when the view
     * already exists.
     */
    public void updateDataAndView(ArrayList<GlassesVo> list, GlassPropertyVo glassPropertyVo) {
        mGlassesList = list != null ? new ArrayList<>(list) : new ArrayList<GlassesVo>();
        mGlassPropertyVo = glassPropertyVo;
        // The adapter exists only after onCreateView, and buildGridData needs the activity as its
        // Context. If the view is not built yet, onCreateView will render from the values just
        // stored.
        if (mGridAdapter != null && getActivity() != null) {
            buildGridData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_grid_view, container, false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Assumes the fragment is attached here; getActivity() is dereferenced without a check.
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        mAppWidth = displayMetrics.widthPixels;
        // For example, a 1920 px display with a 63 px status bar gives a height of 1857.
        mAppHeight = displayMetrics.heightPixels - GlassUtils.getStatusBarHeight(getActivity());
        noDataTxt = (TextView) view.findViewById(R.id.no_data_found);
        // The text stays hidden until a build finishes; onPostExecute shows it when that build
        // produced no cells.
        if (noDataTxt != null) {
            noDataTxt.setVisibility(View.GONE);
        }
        mGridAdapter = new GridAdapter(getActivity(), mData);
        mGridAdapter.setListener(this);
        mGridRecycleView = (RecyclerView) view.findViewById(R.id.grid_recycler_view);
        mGridRecycleView.setAdapter(mGridAdapter);
        // Column count for the vertical grid comes from AppManager.
        int span = AppManager.getSpan(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), span, GridLayoutManager.VERTICAL, false);
        mGridRecycleView.setLayoutManager(layoutManager);
        // The first build uses whatever setGlassesData stored; with no photo or placement it
        // yields no cells, and the no-data text appears.
        buildGridData();

        // A failure to show the banner is only logged, so the grid is still returned.
        try {
            ViewGroup adContainer = (ViewGroup) view.findViewById(R.id.ad_container);
            AdManager.showBannerAd(getActivity(), adContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Renders one cell per glass off the main thread. The list, photo and placement are taken at
     * the start, so a later update does not change a build already running.
     */
    private void buildGridData() {
        final Context context = getActivity();
        // The setters replace mGlassesList rather than change it, so this reference stays the same
        // list for the whole task.
        final ArrayList<GlassesVo> glasses = mGlassesList;
        final PhotoVo photoVo = mPhotoVo;
        final GlassPropertyVo glassPropertyVo = mGlassPropertyVo;
        final int appWidth = mAppWidth;
        final int appHeight = mAppHeight;

        // With execute(), AsyncTask runs tasks one after another, so a rebuild started later
        // delivers its cells after an earlier one.
        new AsyncTask<Void, Void, ArrayList<GridVo>>() {

            @Override
            protected ArrayList<GridVo> doInBackground(Void... params) {
                // On OutOfMemoryError the cells built so far are returned and shown.
                ArrayList<GridVo> gridVoList = new ArrayList<>();
                try {
                    // A missing input gives an empty list, which onPostExecute turns into the
                    // no-data text.
                    if (glasses == null || photoVo == null || glassPropertyVo == null)
                        return gridVoList;
                    FavoriteProxy favoriteProxy = FavoriteProxy.getInstance(context);
                    // If no category is selected this throws NullPointerException, which the
                    // Exception catch turns into an empty grid.
                    String categoryName = AppManager.mSelectedCategory.getCategoryName();
                    for (int i = 0; i < glasses.size(); i++) {
                        GlassesVo glassesVo = glasses.get(i);
                        Bitmap glassBitmap = glassesVo.getBitmap(context);

                        // Each cell gets its own copy of the placement, carrying its own glass.
                        GlassPropertyVo property = new GlassPropertyVo();
                        PointF center = glassPropertyVo.getCenterPoint();
                        property.setCenterPoint(new PointF(center.x, center.y));
                        property.setDegree(glassPropertyVo.getDegree());
                        property.setScale(glassPropertyVo.getScale());
                        property.setBitmapWidth(glassPropertyVo.getBitmapWidth());
                        property.setBitmapHeight(glassPropertyVo.getBitmapHeight());
                        property.setGlassBitmap(glassBitmap);

                        // The returned ImageDataVo carries two bitmaps: the resized one is the
                        // cell image and the other is kept for sharing.
                        ImageDataVo imageDataVo = GlassUtils.getUserBitmapWithGlass(photoVo, property, appWidth, appHeight,
                                AppManager.ITEM_GRID_WIDTH);

                        GridVo gridVo = new GridVo();
                        // A failed render still adds the cell, without images, to keep cells and
                        // glasses index-aligned.
                        if (imageDataVo != null) {
                            gridVo.setRenderedImage(imageDataVo.getBitmapResized());
                            gridVo.setBitmapForShare(imageDataVo.getBitmapShare());
                        }
                        gridVo.setGlassFileName(glassesVo.getName());
                        // The glass name serves as both the file name and the display name.
                        gridVo.setGlassName(glassesVo.getName());
                        gridVo.setGlassAbsolutePath(glassesVo.getGlassAbsolutPath());
                        gridVo.setCategory(glassesVo.getCategory());
                        gridVo.setPhotoFileName(photoVo.getFileName());
                        gridVo.setPhotoFilePath(photoVo.getFilePath());
                        // The absolute path field gets the same value as the file path.
                        gridVo.setPhotoAbsolutePath(photoVo.getFilePath());
                        gridVo.setScale(photoVo.getScale());
                        gridVo.setOffsetX(photoVo.getOffsetX());
                        gridVo.setOffsetY(photoVo.getOffsetY());
                        gridVo.setLeftEye(photoVo.getLeftEye());
                        gridVo.setRightEye(photoVo.getRightEye());
                        gridVo.setGlassPropertyVo(property);
                        gridVo.setEnableFavorite(true);
                        // Star state and favorite id are looked up per cell; onBookmarkHandler
                        // later uses the id to delete the favorite.
                        gridVo.setStared(favoriteProxy.getFavoriteData(photoVo.getFilePath(), photoVo.getFileName(),
                                glassesVo.getName()));
                        gridVo.setFavoriteId(favoriteProxy.getFavoriteId(categoryName, photoVo.getFilePath(),
                                photoVo.getFileName(), glassesVo.getName()));
                        gridVoList.add(gridVo);
                    }
                } catch (OutOfMemoryError e) {
                    GlassUtils.trackEvent(GALog.FAV_OUT_OF_MEMORY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return gridVoList;
            }

            @Override
            protected void onPostExecute(ArrayList<GridVo> result) {
                // Runs on the main thread, so mData and the views can be changed here.
                super.onPostExecute(result);
                try {
                    // Empties the list in place before refilling.
                    mData.removeAll(mData);
                    if (result != null) {
                        mData.addAll(result);
                    }
                    if (noDataTxt != null) {
                        // For example, 0 cells makes the text visible, and 5 cells hide it.
                        noDataTxt.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try so the adapter is told about the change even when
                // refilling throws.
                mGridAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onBookmarkHandler(GridVo gridVo, int position, boolean isBookmarked) {
        try {
            FavoriteProxy favoriteProxy = FavoriteProxy.getInstance(getActivity());
            if (isBookmarked) {
                FavoriteVo favoriteVo = new FavoriteVo();
                favoriteVo.setCategory(AppManager.mSelectedCategory.getCategoryName());
                // The glass type is stored as the lower-cased enum name, and gender as 0 when
                // female is selected, otherwise 1.
                favoriteVo.setGlassType(AppManager.mGlassType.name().toLowerCase());
                favoriteVo.setGender(AppManager.isFemaleSelected ? 0 : 1);
                favoriteVo.setFileName(gridVo.getPhotoFileName());
                favoriteVo.setFilePath(gridVo.getPhotoFilePath());
                favoriteVo.setGlassFileName(gridVo.getGlassFileName());
                favoriteVo.setLeftEye(gridVo.getLeftEye());
                favoriteVo.setRightEye(gridVo.getRightEye());
                favoriteVo.setScale(gridVo.getScale());
                favoriteVo.setOffsetX(gridVo.getOffsetX());
                favoriteVo.setOffsetY(gridVo.getOffsetY());
                favoriteVo.setGlassPropertyVo(gridVo.getGlassPropertyVo());
                // The favorite's thumbnail is the cell's rendered image, which is null when
                // rendering that cell failed.
                favoriteVo.setThumbnail(gridVo.getRenderedImage());
                long id = favoriteProxy.insertFavoriteData(favoriteVo);
                // The id is kept only for a successful insert, for a later delete.
                if (id > 0) {
                    gridVo.setFavoriteId(id);
                }
            } else {
                // The id here is either the one looked up at build time or the one stored after an
                // insert in this session.
                favoriteProxy.deleteFavoriteData(gridVo.getFavoriteId(), gridVo.getGlassFileName(),
                        gridVo.getPhotoFileName(), gridVo.getPhotoFilePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShareHandler(GridVo gridVo) {
        if (mListener != null)
            mListener.onSocialShare(gridVo.getBitmapForShare());
    }

    @Override
    public void onGridItemClick(GridVo gridVo, int position) {
        try {
            if (mListener != null)
                mListener.onGridItemClick(mGlassesList.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
