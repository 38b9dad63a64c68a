package com.soltador.glassify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.enums.FaceShape;
import com.soltador.glassify.model.enums.GlassTypes;
import com.soltador.glassify.model.vo.GlassPropertyVo;

import java.io.File;
import java.util.ArrayList;

/**
 * State the screens share: the photo, the choices made on the way to the preview and the paths and
 * sizes that init fills from the application before any screen opens.
 */
public class AppManager {

    public static File mPhotoFile;
    public static Bitmap mBitmapPhoto;
    public static boolean isFemaleSelected = true;
    public static GlassTypes mGlassType = GlassTypes.EYEGLASSES;
    public static FaceShape mSelectedFaceShape;
    public static Category mSelectedCategory;
    public static ArrayList<Category> mFilterCategoryByGlassType;
    public static int mCategoryCurrentIndex;
    public static int mGlassIndex;
    public static GlassPropertyVo mGlassPropertyVo;

    /**
     * The files folder that files.zip unpacks to.
     */
    public static String APP_FILE_DIR_PATH;
    /**
     * Width of one grid or favorite cell.
     */
    public static int ITEM_GRID_WIDTH;
    private static File mGalleryDir;

    public static void init(Context context) {
        APP_FILE_DIR_PATH = context.getFilesDir().getAbsolutePath();
        mGalleryDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        ITEM_GRID_WIDTH = getItemSize(context, 0f, false);
    }

    /**
     * Columns of the category list, or of the grid and favorite lists.
     */
    public static int getSpan(boolean isCategory) {
        return isCategory ? 3 : 2;
    }

    /**
     * Screen width less the padding, shared by the columns.
     */
    public static int getItemSize(Context context, float padding, boolean isCategory) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return (int) ((width - padding) / getSpan(isCategory));
    }

    /**
     * Where camera photos are written; the FileProvider serves this folder.
     */
    public static File getGalleryFileLocation() {
        if (!mGalleryDir.exists()) {
            mGalleryDir.mkdirs();
        }
        return mGalleryDir;
    }

    /**
     * Tells the media scanner about a new photo so the gallery lists it.
     */
    public static void sendBroadcast(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
