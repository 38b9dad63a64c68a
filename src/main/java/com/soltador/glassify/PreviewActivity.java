/*
 * Runs the glasses try-on screen. It shows the user's photo in a FaceOverlayView, draws a
 * GlassView image between the eye points, and lets the user change glasses (list tap, horizontal
 * fling, grid cell), step between categories, bookmark or share the composite, and switch between
 * single, grid and favorite views. onCreate loads the current category's glasses from GlassDAO.
 * The overlay later reports eye points through onFaceDetectionSuccess or onVisionApiNotPresent,
 * and addGlass then builds or reuses the GlassView kept as child 1 of the overlay container.
 * Selection and placement live in AppManager static fields and GlassesAdapter.mSelectedIndex,
 * which assignGlass keeps in step and writes to SharedPreference.
 */
package com.soltador.glassify;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soltador.admediation.AdMob;
import com.soltador.ads.AdManager;
import com.soltador.common.utils.SharedPreference;
import com.soltador.glassify.model.db.GlassDAO;
import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.proxy.FavoriteProxy;
import com.soltador.glassify.model.vo.FavoriteVo;
import com.soltador.glassify.model.vo.GlassPropertyVo;
import com.soltador.glassify.model.vo.GlassViewVo;
import com.soltador.glassify.model.vo.GlassesVo;
import com.soltador.glassify.model.vo.GridVo;
import com.soltador.glassify.model.vo.ImageDataVo;
import com.soltador.glassify.model.vo.PhotoVo;
import com.soltador.glassify.utils.GALog;
import com.soltador.glassify.utils.GlassUtils;
import com.soltador.glassify.view.adapters.GlassesAdapter;
import com.soltador.glassify.view.components.FaceOverlayView;
import com.soltador.glassify.view.components.GlassView;
import com.soltador.glassify.view.fragments.FavoriteFragment;
import com.soltador.glassify.view.fragments.GridFragment;

import java.util.ArrayList;

public class PreviewActivity extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, FaceOverlayView.FaceOverlayListener,
        GlassView.OnEditableChange, GridFragment.GridListener {

    /**
     * Fling thresholds in pixels, and pixels per second for velocity: a fling counts only if it
     * drifts at most 250 vertically, travels over 120 horizontally and moves faster than 200.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    View mGridViewContainer;
    View mBottomContainer;
    ImageButton mBtnCamera, mBtnGallery;
    RadioButton mRadioSingle, mRadioGrid, mRadioStar;
    ImageView mBtnDrawer;
    RecyclerView mRecyclerView;
    TextView mCategoryName, mCategoryNameTop;
    CheckBox mStar;
    ImageButton mShare;
    ImageButton mPreviousCategory, mPreviousCategoryTop;
    ImageView mIconCategory;
    ImageButton mNextCategory, mNextCategoryTop;
    View mTopCategoryNavigationContainer;
    ImageButton mSoltador;

    /**
     * Face tilt angle stored from the latest successful detection.
     */
    float mDegree;

    /**
     * Eye positions passed to GlassUtils.getGlassPoint; they come from face detection, or are
     * fixed points when no vision API is present.
     */
    Point mLeftEye, mRightEye;
    /**
     * Stays null until addGlass first places a glass, so the many calls on it are wrapped in try
     * blocks or null checks.
     */
    GlassView mGlassView = null;
    GlassesAdapter mGlassAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    /**
     * Glasses of the selected category; fetchCategory clears and refills this same list object
     * rather than replacing it.
     */
    ArrayList<GlassesVo> mGlassesList;

    /**
     * At most one of these two fragments is non-null; either being set means the grid container is
     * shown instead of the single view.
     */
    FavoriteFragment mFragmentFavorite;
    GridFragment mFragmentGrid;

    FavoriteProxy mFavoriteProxy;

    ViewGroup mFaceOverlayContainer;
    FaceOverlayView mFaceOverlayView;
    GlassesVo mGlassesVo;
    Bitmap mSelectedGlass;
    /**
     * Starts true so a glass can be placed before any detection result; together with
     * isVisionApiPresent it decides whether addGlass may run.
     */
    boolean isFaceDetectionSuccess = true;
    /**
     * True for two seconds after the first back press; a second press in that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    GestureDetectorCompat mGestureDetector;
    MyGestureDetector myGestureDetector;
    boolean isFlag = false;
    /**
     * Set by the camera and gallery buttons and cleared after the delayed glass placement runs.
     */
    boolean isTakePhoto = false;
    /**
     * Row id of the bookmark for the current photo and glass; bookMarkHandler passes it to
     * deleteFavoriteData when the star is cleared.
     */
    private long mFavoriteId = 0;
    boolean isVisionApiPresent;
    /**
     * Number of border toggles done by blinkBorder; reaching more than 5 ends the blinking.
     */
    private int blinkCallCount = 0;
    private Handler refreshNativeAdHandler = new Handler();
    /**
     * Set when the screen pauses or is destroyed, so a refresh runnable already taken off the
     * queue does nothing.
     */
    private boolean isKill;

    /**
     * init must run first because it binds the views used below. The adapter highlight is then
     * synced to the saved index before the list is built.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        init();
        mFavoriteProxy = FavoriteProxy.getInstance(this);
        mGlassesList = GlassDAO.getInstance(this).getGlasses(AppManager.mSelectedCategory, AppManager.mGlassType, AppManager.isFemaleSelected);
        // The saved index comes from an earlier session and may exceed the size of this category's
        // list; the fallback below then selects the first glass.
        AppManager.mGlassIndex = SharedPreference.getInt(this, SharedPreference.GLASS_INDEX, 0);
        GlassesAdapter.mSelectedIndex = AppManager.mGlassIndex;
        mRecyclerView = (RecyclerView) findViewById(R.id.glasses_recycle_view);
        mGlassAdapter = new GlassesAdapter(this, mGlassesList);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mGlassAdapter);
        mGlassAdapter.notifyDataSetChanged();
        mGlassAdapter.setOnItemClickListener(this);

        mFaceOverlayContainer = (ViewGroup) findViewById(R.id.face_overlay_container);
        mFaceOverlayContainer.setOnClickListener(this);
        mFaceOverlayContainer.setOnTouchListener(this);

        // With an empty list mGlassesVo and mSelectedGlass stay null; addGlass and checkBookMark
        // then fail inside their own try blocks.
        if (mGlassesList.size() == 0) {
            Toast.makeText(this, "No glasses Found", Toast.LENGTH_SHORT).show();
        } else {
            GlassesVo glassesVo = null;
            try {
                glassesVo = mGlassesList.get(AppManager.mGlassIndex);
            } catch (IndexOutOfBoundsException e) {
                glassesVo = mGlassesList.get(0);
                AppManager.mGlassIndex = GlassesAdapter.mSelectedIndex = 0;
            } catch (Exception e) {
                glassesVo = mGlassesList.get(0);
            }
            mGlassesVo = glassesVo;
            mSelectedGlass = mGlassesVo.getBitmap(this);
        }
        mFaceOverlayView = (FaceOverlayView) findViewById(R.id.face_overlay);
        mFaceOverlayView.setListener(this);
        // The photo is checked and rotated before the overlay receives it. Eye points arrive later
        // through the FaceOverlayListener callbacks registered just above.
        GlassUtils.checkAndRotateImage();
        mFaceOverlayView.setBitmap(AppManager.mBitmapPhoto, true);

        enableDisableNavigationButton();
        // One listener handles both fling and double-tap events; onTouch feeds it every touch on
        // the overlay container.
        myGestureDetector = new MyGestureDetector();
        mGestureDetector = new GestureDetectorCompat(this, myGestureDetector);
        mGestureDetector.setOnDoubleTapListener(myGestureDetector);
    }

    /**
     * Binds the controls and attaches this activity as their listener. The decoded grid icon's
     * pixel height sets the height of the camera and gallery buttons so they line up with it.
     */
    private void init() {
        Bitmap gridBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_grid_normal);
        int actionBarHeight = gridBitmap.getHeight();
        findViewById(R.id.back_btn).setOnClickListener(this);

        mBtnCamera = (ImageButton) findViewById(R.id.preview_camera_btn);
        mBtnCamera.setOnClickListener(this);
        mBtnCamera.getLayoutParams().height = actionBarHeight;

        mBtnGallery = (ImageButton) findViewById(R.id.preview_gallery_btn);
        mBtnGallery.setOnClickListener(this);
        mBtnGallery.getLayoutParams().height = actionBarHeight;

        mRadioSingle = (RadioButton) findViewById(R.id.radio_sinle);
        mRadioGrid = (RadioButton) findViewById(R.id.radio_grid);
        mRadioStar = (RadioButton) findViewById(R.id.radio_star);

        mRadioSingle.setChecked(true);

        mRadioSingle.setOnCheckedChangeListener(this);
        mRadioGrid.setOnCheckedChangeListener(this);
        mRadioStar.setOnCheckedChangeListener(this);

        mBottomContainer = findViewById(R.id.preview_bottom_container);
        mBtnDrawer = (ImageView) findViewById(R.id.btn_drawer_up);
        mBtnDrawer.setOnClickListener(this);
        mGridViewContainer = findViewById(R.id.grid_container);

        mStar = (CheckBox) findViewById(R.id.favorite);
        mStar.setOnClickListener(this);

        mCategoryName = (TextView) findViewById(R.id.preview_glass_name);

        // A missing top name view or a null category throws here and is swallowed, so
        // mCategoryNameTop may stay null; fetchCategory checks for that.
        try {
            mCategoryNameTop = (TextView) findViewById(R.id.preview_glass_name_top);
            mCategoryNameTop.setText(AppManager.mSelectedCategory.getCategoryName());
        } catch (Exception e) {

        }
        if (AppManager.mSelectedCategory != null) {
            mCategoryName.setText(AppManager.mSelectedCategory.getCategoryName());
        }
        mShare = (ImageButton) findViewById(R.id.btn_share);
        mShare.setOnClickListener(this);

        mPreviousCategory = (ImageButton) findViewById(R.id.previous_category);
        mPreviousCategory.setOnClickListener(this);

        mIconCategory = (ImageView) findViewById(R.id.icon_category);
        mIconCategory.setOnClickListener(this);

        mNextCategory = (ImageButton) findViewById(R.id.next_category);
        mNextCategory.setOnClickListener(this);

        mPreviousCategoryTop = (ImageButton) findViewById(R.id.previous_category_top);
        mPreviousCategoryTop.setOnClickListener(this);

        mNextCategoryTop = (ImageButton) findViewById(R.id.next_category_top);
        mNextCategoryTop.setOnClickListener(this);
        mTopCategoryNavigationContainer = findViewById(R.id.navigation_btn_container);
        // The top category arrows are shown only while the grid fragment is open.
        mTopCategoryNavigationContainer.setVisibility(View.INVISIBLE);

        mIconCategory.setImageResource(AppManager.mSelectedCategory.getResourceIdIcon());

        mSoltador = (ImageButton) findViewById(R.id.soltador_icon);
        mSoltador.setOnClickListener(this);

    }

    /**
     * Paid builds skip all ads. Free builds load an interstitial and show an ad on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppConstants.isPaidVersion) {
            return;
        }
        AdMob.initInterstialAd(this);
        showAd();
        // AdMob refreshes its own banners, so there is no periodic refresh; only the one showAd
        // call above runs.
        if (AdManager.getAdType(this) == AdManager.AD_TYPE_ADMOB) {
            return;
        }
        try {
            isKill = false;
            // Clearing pending callbacks first keeps repeated resumes from stacking several
            // refresh loops.
            refreshNativeAdHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-posts itself every 60 seconds until onPause removes it or sets isKill.
        refreshNativeAdHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isKill) {
                    return;
                }
                showAd();
                refreshNativeAdHandler.postDelayed(this, 60000);
            }
        }, 60000);
    }

    /**
     * Stops the ad refresh loop. Removing callbacks drops queued runs, and isKill covers a run
     * already in progress.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            refreshNativeAdHandler.removeCallbacksAndMessages(null);
            isKill = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The glass placement is saved before ad cleanup, so a later launch can restore it in
        // addGlass.
        try {
            updateGlassProperty();
            AdManager.onDestroy();
            refreshNativeAdHandler.removeCallbacksAndMessages(null);
            isKill = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Serializes the current GlassView placement with Gson. It keeps the object in
     * AppManager.mGlassPropertyVo and the JSON under GLASS_PROPERTY, and only non-empty JSON is
     * stored. Without a GlassView nothing is saved, and failures are only logged.
     */
    private void updateGlassProperty() {
        Gson gson = null;
        String jsonString = null;
        try {
            if (mGlassView != null) {
                GlassPropertyVo glassPropertyVo = mGlassView.getGlassData();
                gson = new Gson();
                jsonString = gson.toJson(glassPropertyVo);
                if (!TextUtils.isEmpty(jsonString)) {
                    AppManager.mGlassPropertyVo = glassPropertyVo;
                    SharedPreference.putString(this, SharedPreference.GLASS_PROPERTY, jsonString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An open grid or favorite view is closed first by checking the single radio, whose handler
     * removes the fragment. Otherwise the first press arms a two-second window, showing an
     * interstitial in free builds or a toast in paid ones. A second press inside that window saves
     * the placement and finishes.
     */
    @Override
    public void onBackPressed() {
        if (mFragmentGrid != null || mFragmentFavorite != null) {
            mRadioSingle.setChecked(true);
            return;
        }
        if (doubleBackToExitPressedOnce) {
            updateGlassProperty();
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        if (!AppConstants.isPaidVersion) {
            AdMob.adFlag = true;
            AdMob.showInterstitialAd(this);
        } else {
            Toast.makeText(this, R.string.press_again_to_close, Toast.LENGTH_SHORT).show();
        }

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }

    /**
     * Uses the same close-the-fragment-first rule as the back button before navigating up.
     */
    private void backToParentActivity() {
        if (mFragmentGrid != null || mFragmentFavorite != null) {
            mRadioSingle.setChecked(true);
            return;
        }
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        // When Up stays in this task, the parent stack is built and started: the preview can be
        // the first screen of its task (a later launch opens it straight from the splash screen,
        // which finishes itself), so no category list may lie under it. Otherwise Up navigates
        // to the parent.
        if (!NavUtils.shouldUpRecreateTask(this, upIntent)) {
            TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
        } else {
            NavUtils.navigateUpTo(this, upIntent);
        }
    }

    /**
     * Runs after a photo is picked or captured, but only if the result is OK and AppManager holds
     * the new bitmap. The old GlassView is removed from the container so the next addGlass builds
     * a new one, and the blink counter is reset so the border flashes again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == RESULT_OK && AppManager.mBitmapPhoto != null) {
                    isFlag = false;
                    try {
                        mFaceOverlayView.setBitmap(AppManager.mBitmapPhoto, true);
                        mRadioSingle.setChecked(true);
                        mFaceOverlayContainer.removeView(mGlassView);
                        blinkCallCount = 0;
                        blinkBorder();
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GlassesVo glassesVo = mGlassAdapter.getItem(position);
        assignGlass(glassesVo, position);
    }

    /**
     * Any click first ends edit mode on the glass; the exception when no glass exists yet is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            mGlassView.setEditable(false);
        } catch (Exception e) {
        }
        switch (v.getId()) {
            case R.id.back_btn:
            case R.id.icon_category:
                backToParentActivity();
                break;

            // Toggles the glasses strip and swaps the drawer icon to point the other way.
            case R.id.btn_drawer_up:
                if (mRecyclerView.getVisibility() == View.GONE) {
                    mBtnDrawer.setImageResource(R.drawable.icon_drawer_down);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mBtnDrawer.setImageResource(R.drawable.icon_drawer_up);
                    mRecyclerView.setVisibility(View.GONE);
                }
                break;

            // Captures the whole overlay container, photo and glass together, as the image to
            // share.
            case R.id.btn_share:
                Bitmap bitmapShare = GlassUtils.getBitmapFromView(mFaceOverlayContainer);
                onImageShare(bitmapShare);
                break;

            case R.id.preview_gallery_btn:
                isTakePhoto = false;
                callGalleryIntent();
                break;

            case R.id.preview_camera_btn:
                isTakePhoto = true;
                takePhoto();
                break;

            case R.id.favorite:
                bookMarkHandler((CheckBox) v);
                break;

            case R.id.previous_category:
                fetchPrevCategory();
                break;
            case R.id.previous_category_top:
                fetchPrevCategory();
                break;
            case R.id.next_category:
                fetchNextCategory();
                break;
            case R.id.next_category_top:
                fetchNextCategory();
                break;
            case R.id.soltador_icon:
                showCrossPromoDialog();
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * The storage result leads to the gallery and the camera result to the camera, through the
     * same methods the buttons call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // The storage permission reopens the gallery and the camera permission reopens the
            // camera after the permission dialog.
            case PERMISSION_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0 ||
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callGalleryIntent();
                }
                break;
            case PERMISSION_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
        }
    }

    /**
     * Each radio fires for both unchecking and checking, so only the newly checked one is handled.
     * All fragment changes for one switch go into a single transaction, and the top arrows are
     * hidden unless the grid branch shows them again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked)
            return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mTopCategoryNavigationContainer.setVisibility(View.INVISIBLE);
        switch (buttonView.getId()) {
            // Only one fragment can be open, so removing the grid or else the favorites returns to
            // the single view. The star is then re-synced for the current glass.
            case R.id.radio_sinle:
                if (mFragmentGrid != null) {
                    transaction.remove(mFragmentGrid);
                    mFragmentGrid = null;
                } else if (mFragmentFavorite != null) {
                    transaction.remove(mFragmentFavorite);
                    mFragmentFavorite = null;
                }
                mGridViewContainer.setVisibility(View.GONE);
                mBottomContainer.setVisibility(View.VISIBLE);

                checkBookMark(mGlassesVo.getName());
                mSoltador.setVisibility(View.VISIBLE);
                break;

            case R.id.radio_grid:

                if (mFragmentFavorite != null) {
                    transaction.remove(mFragmentFavorite);
                    mFragmentFavorite = null;
                }

                mFragmentGrid = new GridFragment();
                mFragmentGrid.setGridListener(this);
                // The grid reuses the current photo position and glass placement so each cell
                // shows the same fit with a different glass. Before a glass is placed there is no
                // placement, and the grid stays empty.
                GlassPropertyVo glassPropertyVo = mGlassView != null ? mGlassView.getGlassData() : null;
                mFragmentGrid.setGlassesData(mGlassesList, getPhotoProperty(), glassPropertyVo);
                transaction.replace(mGridViewContainer.getId(), mFragmentGrid);
                mGridViewContainer.setVisibility(View.VISIBLE);
                mBottomContainer.setVisibility(View.GONE);
                mTopCategoryNavigationContainer.setVisibility(View.VISIBLE);
                mSoltador.setVisibility(View.GONE);
                GlassUtils.trackEvent(GALog.GRID_VIEW);
                break;

            // Favorites replace any open grid; the top category arrows stay hidden here.
            case R.id.radio_star:
                if (mFragmentGrid != null) {
                    transaction.remove(mFragmentGrid);
                    mFragmentGrid = null;
                }

                mFragmentFavorite = new FavoriteFragment();
                mFragmentFavorite.setGridListener(this);
                transaction.replace(mGridViewContainer.getId(), mFragmentFavorite);
                mGridViewContainer.setVisibility(View.VISIBLE);
                mBottomContainer.setVisibility(View.GONE);
                mSoltador.setVisibility(View.VISIBLE);
                GlassUtils.trackEvent(GALog.BOOKMARK_VIEW);
                break;
        }
        // Committing allowing state loss keeps a switch made after the state is saved from
        // throwing. The mGlassView call may throw when no glass exists, which is ignored.
        try {
            transaction.commitAllowingStateLoss();
            mGlassView.setEditable(false);
        } catch (Exception e) {
        }
    }

    /**
     * Snapshots the photo and the overlay's transform (scale, eye points, offsets, degree) for the
     * grid. It returns null if rotation throws, or a partly filled object if a later getter
     * throws, such as with no photo file.
     */
    private PhotoVo getPhotoProperty() {
        PhotoVo photoVo = null;
        try {
            GlassUtils.checkAndRotateImage();
            photoVo = new PhotoVo();
            photoVo.setBitmap(AppManager.mBitmapPhoto);
            photoVo.setFilePath(AppManager.mPhotoFile.getAbsolutePath());
            photoVo.setFileName(AppManager.mPhotoFile.getName());
            photoVo.setScale(mFaceOverlayView.getScale());
            photoVo.setLeftEye(mFaceOverlayView.getLeftEye());
            photoVo.setRightEye(mFaceOverlayView.getRightEye());
            photoVo.setOffsetX(mFaceOverlayView.getOffsetX());
            photoVo.setOffsetY(mFaceOverlayView.getOffsetY());
            photoVo.setDegree(mFaceOverlayView.getDegree());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoVo;
    }

    /**
     * Central selection path for list taps, swipes, grid cells and category changes. It updates
     * the glass bitmap, the shared index and adapter highlight, scrolls the strip, and places the
     * glass. It then counts selections for ads and stores the index for the next launch.
     */
    private void assignGlass(GlassesVo glassesVo, int position) {
        try {
            this.mGlassesVo = glassesVo;
            mSelectedGlass = this.mGlassesVo.getBitmap(PreviewActivity.this);
            AppManager.mGlassIndex = position;
            GlassesAdapter.mSelectedIndex = position;
            mGlassAdapter.notifyDataSetChanged();
            mLayoutManager.scrollToPosition(position);
            addGlass();
            if (mGlassView != null) {
                mGlassView.setEditable(false);
            }
            // Persistent click counter: with a show count of 5, selections one to four store 1 to
            // 4, and the fifth shows an interstitial and stores 0. The count carries across
            // sessions.
            int count = SharedPreference.getInt(this, SharedPreference.GLASS_CLICK_COUNT, 0);
            count++;
            if (count >= AppConstants.GLASS_CLICK_INTERSTITIAL_AD_SHOW_COUNT) {
                showInterstitialAd();
                count = 0;
            }
            SharedPreference.putInt(this, SharedPreference.GLASS_CLICK_COUNT, count);
            SharedPreference.putInt(this, SharedPreference.GLASS_INDEX, GlassesAdapter.mSelectedIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places or updates the glass image over the photo. It does nothing when a vision API is
     * present but found no face.
     */
    private void addGlass() {
        if (!isFaceDetectionSuccess && isVisionApiPresent) {
            return;
        }
        try {
            // With no selected glass, getName throws here and the method returns before touching
            // any view.
            checkBookMark(mGlassesVo.getName());
        } catch (Exception e) {
            return;
        }

        try {
            // getChildAt returns null when slot 1 is empty, so on first placement mGlassView
            // becomes null. The exception on the next call is then what builds a fresh view; a
            // non-GlassView child at slot 1 throws here instead.
            mGlassView = (GlassView) mFaceOverlayContainer.getChildAt(1);
        } catch (Exception e) {
            mGlassView = new GlassView(this);
            mGlassView.setId(R.id.glass_view_id);
            mGlassView.setListener(this);
        }
        // Sizes and positions the glass bitmap from the two eye points; null means no placement
        // could be computed.
        GlassViewVo glassViewVo = GlassUtils.getGlassPoint(mSelectedGlass, mLeftEye, mRightEye);
        if (glassViewVo == null) {
            return;
        }
        try {
            mGlassView.setImageBitamp(glassViewVo.getGlass());
        } catch (Exception e) {
            mGlassView = new GlassView(this);
            mGlassView.setId(R.id.glass_view_id);
            mGlassView.setListener(this);

            // Restore the last saved glass placement if there is one
            if (AppManager.mGlassPropertyVo != null) {
                PointF point = AppManager.mGlassPropertyVo.getCenterPoint();
                AppManager.mGlassPropertyVo.setGlassBitmap(glassViewVo.getGlass());
                glassViewVo.setPosition(new Point(Math.round(point.x), Math.round(point.y)));
                mGlassView.setGlassProperty(AppManager.mGlassPropertyVo);
            } else {

                // Centre is the top-left position plus half the bitmap size. Position (100, 200)
                // with a 300 x 120 bitmap gives (250, 260), using integer halves.
                Bitmap bitmapGlass = glassViewVo.getGlass();
                mGlassView.setCenterPoint(new PointF(glassViewVo.getPosition().x + (bitmapGlass.getWidth() / 2), glassViewVo
                        .getPosition().y + (bitmapGlass.getHeight() / 2)));
                mGlassView.setImageBitamp(bitmapGlass);
            }
        }
        FrameLayout.LayoutParams params = null;
        try {
            params = (FrameLayout.LayoutParams) mGlassView.getLayoutParams();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // Only a view not yet in a layout has null params, so this marks first placement. The
            // view is inserted at index 1, where the getChildAt(1) lookup above finds it next
            // time, and its border is flashed.
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                mFaceOverlayContainer.addView(mGlassView, 1);
                blinkBorder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GlassView reports a touch on itself here; only the glass view id turns edit mode on.
     */
    @Override
    public void onEdit(int id) {
        switch (id) {
            case R.id.glass_view_id:
                mGlassView.setEditable(true);
                break;

            default:
                break;
        }
    }

    /**
     * Looks up whether the current photo and glass are bookmarked, sets the star to match, and
     * keeps the row id for deletion. Without a photo file it only logs.
     */
    private void checkBookMark(String glassFileName) {
        boolean isBookmarkExist = false;
        try {
            isBookmarkExist = mFavoriteProxy.getFavoriteData(AppManager.mPhotoFile.getAbsolutePath(), AppManager.mPhotoFile.getName(),
                    glassFileName);
            mStar.setChecked(isBookmarkExist);
            mFavoriteId = mFavoriteProxy.getFavoriteId(AppManager.mSelectedCategory.getCategoryName(), AppManager.mPhotoFile.getAbsolutePath(),
                    AppManager.mPhotoFile.getName(), glassFileName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The CheckBox has already toggled when the click arrives, so isChecked is the new state.
     * Checking saves the category, type, gender (0 female, 1 male), photo file, glass name,
     * overlay transform, glass placement and a thumbnail; unchecking deletes by the stored id.
     */
    private void bookMarkHandler(CheckBox checkBox) {
        if (checkBox.isChecked()) {
            long id = -1;
            FavoriteVo favoriteVo = new FavoriteVo();
            favoriteVo.setCategory(AppManager.mSelectedCategory.getCategoryName());
            favoriteVo.setGlassType(AppManager.mGlassType.name().toLowerCase());
            favoriteVo.setGender(AppManager.isFemaleSelected ? 0 : 1);
            favoriteVo.setFileName(AppManager.mPhotoFile.getName());
            favoriteVo.setFilePath(AppManager.mPhotoFile.getAbsolutePath());
            favoriteVo.setGlassFileName(mGlassesVo.getName());
            favoriteVo.setLeftEye(mFaceOverlayView.getLeftEye());
            favoriteVo.setRightEye(mFaceOverlayView.getRightEye());
            favoriteVo.setScale(mFaceOverlayView.getScale());
            favoriteVo.setOffsetX(mFaceOverlayView.getOffsetX());
            favoriteVo.setOffsetY(mFaceOverlayView.getOffsetY());
            try {
                // With no GlassView yet the placement is left unset.
                favoriteVo.setGlassPropertyVo(mGlassView.getGlassData());
            } catch (Exception e) {
            }

            try {
                Bitmap bitmap = GlassUtils.getBitmapFromView(mFaceOverlayContainer);
                // Ratio of capture width to grid item width; with 1080 x 1920 and a 200 px item,
                // scale is 5.4 and the thumbnail is 200 x 355, keeping the capture's aspect.
                float scale = bitmap.getWidth() / (float) AppManager.ITEM_GRID_WIDTH;
                int thumbHeight = (int) (bitmap.getHeight() / scale);
                Bitmap thumbBitmap = GlassUtils.resizeBitmap(bitmap, AppManager.ITEM_GRID_WIDTH, thumbHeight);
                favoriteVo.setThumbnail(thumbBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            id = mFavoriteProxy.insertFavoriteData(favoriteVo);
            // Only a positive insert id counts as saved; only then is the id kept and the snackbar
            // shown.
            if (id > 0) {
                mFavoriteId = id;
                Snackbar.make(findViewById(android.R.id.content), R.string.bookmarked, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            mFavoriteProxy.deleteFavoriteData(mFavoriteId, mGlassesVo.getName(), AppManager.mPhotoFile.getName(), AppManager.mPhotoFile.getAbsolutePath());
        }
    }

    /**
     * Rebuilds a grid cell's composite at screen size, the display height less the status bar.
     * Both images are decoded off the main thread. A cell without a glass placement yields null
     * and nothing is shared.
     */
    @Override
    public void onSocialShare(final GridVo gridVo) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int appWidth = displaymetrics.widthPixels;
        final int appHeight = displaymetrics.heightPixels - GlassUtils.getStatusBarHeight(this);
        new AsyncTask<GridVo, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(GridVo... params) {
                GridVo gridVo = params[0];
                Bitmap photoBitmap = GlassUtils.getBitmap(gridVo.getPhotoAbsolutePath());
                gridVo.setBitmap(photoBitmap);
                Bitmap glassBitmap = GlassUtils.getBitmap(gridVo.getGlassAbsolutePath());

                GlassPropertyVo glassPropertyVo = gridVo.getGlassPropertyVo();
                if (glassPropertyVo == null) {
                    return null;
                }
                glassPropertyVo.setGlassBitmap(glassBitmap);
                ImageDataVo glassViewVo = GlassUtils.getUserBitmapWithGlass(gridVo, gridVo.getGlassPropertyVo(), appWidth, appHeight,
                        AppManager.ITEM_GRID_WIDTH);

                return glassViewVo.getBitmapShare();
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result == null) {
                    return;
                }
                onImageShare(result);
            }
        }.execute(gridVo);

    }

    @Override
    public void onSocialShare(Bitmap bitmap) {
        onImageShare(bitmap);
    }

    /**
     * Selecting from the grid also returns to the single view, which removes the grid fragment.
     */
    @Override
    public void onGridItemClick(GlassesVo glassesVo, int position) {
        assignGlass(glassesVo, position);
        mRadioSingle.setChecked(true);
    }

    /**
     * Feeds every overlay touch to the gesture detector, then returns whatever the activity's own
     * touch handling reports.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Turns horizontal flings on the photo into glass changes. A fling from x 500 to x 300 at 400
     * px/s moves 200 > 120 and calls onLeftSwipe, while a vertical drift over 250 is ignored.
     * Always returns false, and a null start event or other exception is swallowed.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onLeftSwipe();
                }
                // left to right swipe
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onRightSwipe();
                }

            } catch (Exception e) {
            }
            return false;
        }
    }

    /**
     * Steps to the previous glass; at index 0 the decrement is undone and nothing changes.
     */
    private void onRightSwipe() {
        AppManager.mGlassIndex--;
        if (AppManager.mGlassIndex >= 0) {
            GlassesVo glassesVo = mGlassesList.get(AppManager.mGlassIndex);
            assignGlass(glassesVo, AppManager.mGlassIndex);

        } else {
            AppManager.mGlassIndex = 0;
        }
    }

    /**
     * Steps to the next glass; past the last one the index is set back to the last position.
     */
    private void onLeftSwipe() {
        AppManager.mGlassIndex++;

        if (AppManager.mGlassIndex < mGlassesList.size()) {
            GlassesVo glassesVo = mGlassesList.get(AppManager.mGlassIndex);
            assignGlass(glassesVo, AppManager.mGlassIndex);
        } else {
            AppManager.mGlassIndex = mGlassesList.size() - 1;
        }
    }

    /**
     * Steps to the next category in the filtered list and clamps at the end, e.g. with 4
     * categories at index 3 the index returns to 3. The arrows are re-dimmed either way.
     */
    private void fetchNextCategory() {
        try {
            if (AppManager.mFilterCategoryByGlassType == null) {
                return;
            }
            AppManager.mCategoryCurrentIndex++;
            if (AppManager.mCategoryCurrentIndex < AppManager.mFilterCategoryByGlassType.size()) {
                fetchCategory();
            } else {
                AppManager.mCategoryCurrentIndex = (AppManager.mFilterCategoryByGlassType.size() - 1);
            }
            enableDisableNavigationButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of fetchNextCategory, clamping at index 0.
     */
    private void fetchPrevCategory() {
        if (AppManager.mFilterCategoryByGlassType == null) {
            return;
        }
        AppManager.mCategoryCurrentIndex--;
        if (AppManager.mCategoryCurrentIndex >= 0) {
            fetchCategory();
        } else {
            AppManager.mCategoryCurrentIndex = 0;
        }
        enableDisableNavigationButton();
    }

    /**
     * Loads the category at the current index and makes it the selection. The shared list is
     * refilled in place and the adapter notified, then the first glass is selected. An open grid
     * gets the new list and current placement, and the category name and index are saved for the
     * next launch.
     */
    private void fetchCategory() {
        Category category = AppManager.mFilterCategoryByGlassType.get(AppManager.mCategoryCurrentIndex);
        AppManager.mSelectedCategory = category;
        mGlassesList.removeAll(mGlassesList);
        mGlassesList.addAll(GlassDAO.getInstance(this).getGlasses(category, AppManager.mGlassType, AppManager.isFemaleSelected));
        mGlassAdapter.notifyDataSetChanged();

        if (mGlassesList.size() > 0) {
            assignGlass(mGlassesList.get(0), 0);
        }
        if (mFragmentGrid != null) {
            mFragmentGrid.updateDataAndView(mGlassesList, mGlassView.getGlassData());
        }
        try {
            mCategoryName.setText(category.getCategoryName());
            mIconCategory.setImageResource(category.getResourceIdIcon());
            if (mCategoryNameTop != null) {
                mCategoryNameTop.setText(category.getCategoryName());
            }
            SharedPreference.putString(this, SharedPreference.CATEGORY_NAME, AppManager.mSelectedCategory.getCategoryName());
            SharedPreference.putInt(this, SharedPreference.CATEGORY_INDEX, AppManager.mCategoryCurrentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dims the previous arrows at index 0 and the next arrows at the last index, e.g. index 3 of
     * 4. This changes only appearance; the fetch methods clamp out-of-range steps.
     */
    private void enableDisableNavigationButton() {
        try {
            mPreviousCategory.setAlpha(AppManager.mCategoryCurrentIndex == 0 ? 0.3f : 1.0f);
            mPreviousCategoryTop.setAlpha(AppManager.mCategoryCurrentIndex == 0 ? 0.3f : 1.0f);
            mNextCategory.setAlpha(AppManager.mCategoryCurrentIndex == (AppManager.mFilterCategoryByGlassType.size() - 1) ? 0.3f : 1.0f);
            mNextCategoryTop.setAlpha(AppManager.mCategoryCurrentIndex == (AppManager.mFilterCategoryByGlassType.size() - 1) ? 0.3f : 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null eye points mean no face was found: controls are disabled and a toast shown. Otherwise
     * the photo path is saved and the eyes stored, and the glass is placed one second later.
     * Controls are re-enabled and a toast warns when several faces were found.
     */
    @Override
    public void onFaceDetectionSuccess(Point leftPoint, Point rightPoint, float degree, boolean isMultipleFaceFound) {
        isVisionApiPresent = true;
        if (leftPoint == null || rightPoint == null) {
            isFaceDetectionSuccess = false;
            addDummyData();
            Toast.makeText(this, R.string.face_detection_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        SharedPreference.putString(this, SharedPreference.PHOTO_PATH, AppManager.mPhotoFile.getAbsolutePath());
        isFaceDetectionSuccess = true;
        mLeftEye = leftPoint;
        mRightEye = rightPoint;
        mDegree = degree;
        Handler handler = new Handler();
        Runnable adRunnable = new Runnable() {

            @Override
            public void run() {
                addGlass();
                isTakePhoto = false;
            }
        };
        handler.postDelayed(adRunnable, 1000);

        onDisableEnable(true);
        if (isMultipleFaceFound) {
            Toast.makeText(this, R.string.more_than_one_faces_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Without a vision API, placement falls back to fixed eye points so a glass still appears.
     */
    @Override
    public void onVisionApiNotPresent() {
        isVisionApiPresent = false;
        isFaceDetectionSuccess = false;
        addDummyData();
    }

    /**
     * With a vision API but no face, the controls are disabled and no glass is placed. Without
     * one, controls stay usable and a glass is placed using eye points 125 px apart on the same
     * row.
     */
    private void addDummyData() {
        if (isVisionApiPresent) {
            onDisableEnable(false);
        } else {
            onDisableEnable(true);
            mLeftEye = new Point(125, 250);
            mRightEye = new Point(250, 250);
            addGlass();
        }
    }

    /**
     * Enables or disables the main controls and sets them to full or 0.3 alpha; the star radio and
     * top arrows are not touched. Enabling calls enableDisableNavigationButton so end-of-list
     * arrows stay dimmed.
     */
    private void onDisableEnable(boolean enable) {
        try {
            mRadioSingle.setEnabled(enable);
            mRadioGrid.setEnabled(enable);
            mPreviousCategory.setEnabled(enable);
            mNextCategory.setEnabled(enable);
            mStar.setEnabled(enable);
            mShare.setEnabled(enable);
            mIconCategory.setEnabled(enable);
            mCategoryName.setEnabled(enable);
            mRecyclerView.setEnabled(enable);
            mRecyclerView.setClickable(enable);

            mRadioSingle.setAlpha(enable ? 1.0f : 0.3f);
            mRadioGrid.setAlpha(enable ? 1.0f : 0.3f);
            mPreviousCategory.setAlpha(enable ? 1.0f : 0.3f);
            mNextCategory.setAlpha(enable ? 1.0f : 0.3f);
            mStar.setAlpha(enable ? 1.0f : 0.3f);
            mShare.setAlpha(enable ? 1.0f : 0.3f);
            mIconCategory.setAlpha(enable ? 1.0f : 0.3f);
            mCategoryName.setAlpha(enable ? 1.0f : 0.3f);
            mRecyclerView.setAlpha(enable ? 1.0f : 0.3f);
            if (enable) {
                enableDisableNavigationButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the glass edit border every 400 ms. From a count of 0 it runs six times, then forces
     * the border off. addGlass does not reset the count, so once it is past 5 a later call toggles
     * once and clears the border.
     */
    private void blinkBorder() {
        try {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    blinkCallCount++;
                    if (mGlassView == null) {
                        return;
                    }
                    mGlassView.setEditable(!mGlassView.getEditable());
                    if (blinkCallCount > 5) {
                        mGlassView.setEditable(false);
                        return;

                    }
                    blinkBorder();
                }
            };
            handler.postDelayed(runnable, 400);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same persistent every-Nth counter as glass selection, kept under its own key and threshold
     * for category navigation.
     */
    private void checkToShowInterstitialAd() {
        int count = SharedPreference.getInt(this, SharedPreference.NAVIGATE_BY_CATEGORY, 0);
        count++;
        if (count >= AppConstants.NAVIGATE_CLICK_INTERSTITIAL_AD_SHOW_COUNT) {
            showInterstitialAd();
            count = 0;
        }
        SharedPreference.putInt(this, SharedPreference.NAVIGATE_BY_CATEGORY, count);
    }

}
