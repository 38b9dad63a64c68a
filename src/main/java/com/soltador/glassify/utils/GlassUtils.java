/*
 * Image helpers for a glasses try-on flow: they decode photos while turning them upright by their
 * EXIF orientation, scale and stretch bitmaps, size and place a glasses bitmap from two points,
 * draw the user photo and the glasses into a full-size and a preview bitmap, and write JPEGs to
 * storage. Most methods catch their own exceptions, print the stack trace and return null or an
 * empty string, so callers must check what they get back. The no-argument checkAndRotateImage
 * reads AppManager.mPhotoFile and writes AppManager.mBitmapPhoto, so that file must be set before
 * it is called.
 */
package com.soltador.glassify.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.IntegerRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.soltador.analytics.FlurryAnalytics;
import com.soltador.common.util.Logger;
import com.soltador.glassify.AppManager;
import com.soltador.glassify.model.vo.GlassPropertyVo;
import com.soltador.glassify.model.vo.GlassViewVo;
import com.soltador.glassify.model.vo.ImageDataVo;
import com.soltador.glassify.model.vo.PhotoVo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Glass selection App Utility class
 *
 */
public class GlassUtils {

    public static final String ZIP_FILE = "files.zip";
    public static final String IMAGE_DIR = "images";

    /**
     * Copies src to dst in 1 KB chunks, overwriting dst; any failure is only printed, so the
     * caller gets no signal that the copy failed or stopped partway.
     */
    public static void copyFile(File src, File dst) {
        try {
            InputStream in = new FileInputStream(src);
            FileOutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream and may fill less than the buffer, so only len
            // bytes are written each pass.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes AppManager.mPhotoFile into AppManager.mBitmapPhoto and turns it upright; does
     * nothing when no photo file is set.
     */
    public static void checkAndRotateImage() {
        if (AppManager.mPhotoFile == null) return;
        try {
            ExifInterface exif = new ExifInterface(AppManager.mPhotoFile.getAbsolutePath());
            // Only the 90, 180 and 270 rotate tags are handled; undefined, normal or mirrored
            // orientations leave the decoded bitmap as it is.
            int rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            AppManager.mBitmapPhoto = BitmapFactory.decodeFile(AppManager.mPhotoFile.getAbsolutePath());
            switch (rotate) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    AppManager.mBitmapPhoto = rotateImage(AppManager.mBitmapPhoto, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    AppManager.mBitmapPhoto = rotateImage(AppManager.mBitmapPhoto, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    AppManager.mBitmapPhoto = rotateImage(AppManager.mBitmapPhoto, 270);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty path, a missing file or an out-of-memory decode, which is also
     * sent as the FAV_OUT_OF_MEMORY event; if memory runs out while rotating, the decoded but
     * unrotated bitmap is returned.
     */
    public static Bitmap checkAndRotateImage(String path) {
        if (TextUtils.isEmpty(path)) return null;
        Bitmap bitmap = null;
        File file = new File(path);
        if (file == null || !file.exists()) return null;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            switch (rotate) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;
            }
        } catch (OutOfMemoryError e) {
            trackEvent(GALog.FAV_OUT_OF_MEMORY);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * createBitmap fits the result to the rotated bounds, so a 90 or 270 turn swaps the sides,
     * e.g. 400x300 becomes 300x400.
     */
    private static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * Stretches bitmap to exactly width x height, ignoring its aspect ratio. The scale is set
     * about the output centre and the source is drawn centred on it: 200x100 into 100x100 gives
     * scaleX 0.5 and scaleY 1, and the source drawn at (-50, 0) maps to (0, 0).
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scaleX = (width) / (float) bitmap.getWidth();
        float scaleY = (height) / (float) bitmap.getHeight();
        float pivotPointX = width / (float) 2;
        float pivotPointY = height / (float) 2;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);
        Canvas canvas = new Canvas(output);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bitmap, pivotPointX - bitmap.getWidth() / 2, pivotPointY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * Resolves the content URI in data through the MediaStore DATA column; a null URI or cursor,
     * or an empty cursor, throws inside and leaves the empty string as the result.
     */
    public static String getRealPathFromURI(Context context, Intent data) {
        String path = "";
        try {
            Uri contentURI = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(contentURI, proj, null, null, null);
            try {
                int column_index = cursor.getColumnIndex(proj[0]);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Scales cameraBitmap so its longer side becomes size, keeping the aspect ratio. Example:
     * 1200x800 with size 300 gives ratio 0.25 and a 300x200 result; a size above the longer side
     * enlarges it.
     */
    public static Bitmap getBitmap(Context context, Bitmap cameraBitmap, int size) {
        Bitmap bitmap;
        float ratio = (float) size / (float) Math.max(cameraBitmap.getWidth(), cameraBitmap.getHeight());
        int width = (int) ((cameraBitmap.getWidth()) * ratio);
        int height = (int) ((cameraBitmap.getHeight()) * ratio);
        bitmap = Bitmap.createScaledBitmap(cameraBitmap, width, height, true);
        return bitmap;
    }

    public static Bitmap getBitmap(@NonNull Context context, @IntegerRes int resouceId) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resouceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * RGB_565 takes half the memory of ARGB_8888 but has no alpha; returns null when the file
     * cannot be decoded.
     */
    public static Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inPreferredConfig = Bitmap.Config.RGB_565;
            bfo.inJustDecodeBounds = false;
            bfo.inDither = true;
            bitmap = BitmapFactory.decodeFile(path, bfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Paints the background first, or white when the view has none, so transparent areas come out
     * white. The view must be laid out, since a zero width or height makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        v.draw(c);
        return b;
    }

    /**
     * Saves at JPEG quality 90. An IOException while creating the file propagates to the caller;
     * one while writing, or a gallery folder that is not writable, returns null instead.
     */
    public static File saveFile(Bitmap bitmap) throws IOException {
        File file = createImageFile();
        if (file == null) {
            return null;
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            // Null tells the caller the save failed, but the file already created stays on disk.
            file = null;
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Creates an empty IMG_<timestamp>.jpg in the gallery folder, or returns null when that folder
     * cannot be written. The name has one-second resolution, so two calls in the same second get
     * the same file; createNewFile then leaves the existing one in place.
     */
    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File storageDir = AppManager.getGalleryFileLocation();
        File mFile = null;
        if (storageDir.canWrite()) {
            mFile = new File(storageDir, imageFileName);
            mFile.createNewFile();
        }
        return mFile;
    }

    /**
     * Stretches userBitmap into a glasses image 2.1 times as wide as the horizontal gap between
     * the two points, with height kept in the source's proportion, and places it so the gap sits
     * centred. Returns null for a missing point or when any step throws, such as points with equal
     * x giving a zero-width bitmap.
     */
    public static GlassViewVo getGlassPoint(Bitmap userBitmap, Point startPoint, Point endPoint) {
        if (startPoint == null || endPoint == null) return null;
        GlassViewVo glassViewVo = null;
        try {
            int baseWidth = userBitmap.getWidth() / 4;
            // The divisor is 2 * baseWidth. Example: width 400 gives baseWidth 100; points at x
            // 100 and 200 give ratio 0.5, sideWidth 110 and glassWidth 110 + 100 = 210; a height
            // of 200 then gives glassHeight round(200 / 1.905) = 105.
            float ratio = (float) Math.abs(endPoint.x - startPoint.x) / (float) Math.abs(baseWidth - 3 * baseWidth);
            int sideWidth = (int) (2.2f * baseWidth * ratio);
            int glassWidth = sideWidth + (int) (Math.abs(baseWidth - 3 * baseWidth) * ratio);
            float actualRatio = (float) userBitmap.getWidth() / Float.valueOf(glassWidth);
            int glassHeight = Math.round((float) userBitmap.getHeight() / actualRatio);
            userBitmap = GlassUtils.resizeBitmap(userBitmap, glassWidth, glassHeight);
            // Half of sideWidth extends past each point: with the numbers above x starts at 45 and
            // ends at 255. y centres the glasses on the mean of the two point heights, e.g. 150 -
            // 52 = 98 when both are 150.
            int startPointX = startPoint.x - sideWidth / 2;
            int startPointY = startPoint.y - userBitmap.getHeight() / 2 + (startPoint.y - endPoint.y) / 2;
            glassViewVo = new GlassViewVo();
            glassViewVo.setGlass(userBitmap);
            glassViewVo.setPosition(new Point(startPointX, startPointY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return glassViewVo;
    }

    /**
     * Returns null if any step throws, including the preview resize.
     */
    public static ImageDataVo getUserBitmapWithGlass(PhotoVo photoVo, GlassPropertyVo glassPropertyVo, int outputWidth,
                                                     int outputHeight, int previewWidth) {
        ImageDataVo imageDataVo = new ImageDataVo();
        try {
            Rect rect = new Rect(0, 0, outputWidth, outputHeight);
            Bitmap alteredBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(alteredBitmap);
            Matrix matrix = new Matrix();
            // Scale is applied before the translate, so the offsets are in output pixels, not
            // photo pixels.
            matrix.setScale(photoVo.getScale(), photoVo.getScale());
            matrix.postTranslate(photoVo.getOffsetX(), photoVo.getOffsetY());
            canvas.drawBitmap(photoVo.getBitmap(), matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            drawGlasses(canvas, glassPropertyVo);

            imageDataVo.setBitmapShare(alteredBitmap);

            // Example: 1000 wide with previewWidth 600 gives rate 1.67 and a preview of height /
            // 1.67, keeping the aspect ratio.
            float rate = alteredBitmap.getWidth() / (float) previewWidth;
            Bitmap resized = resizeBitmap(alteredBitmap, previewWidth, (int) (alteredBitmap.getHeight() / rate));
            imageDataVo.setBitmapResized(resized);
        } catch (Exception e) {
            e.printStackTrace();
            imageDataVo = null;
        }
        return imageDataVo;
    }

    /**
     * The glasses bitmap is stretched to its stored size, rotated about its own centre, scaled,
     * then moved so its centre lands on getCenterPoint. Example: 200x80 at scale 1.5 with centre
     * (300, 200) is translated by (150, 140).
     */
    private static void drawGlasses(Canvas canvas, GlassPropertyVo glassPropertyVo) {
        int glassWidth = glassPropertyVo.getBitmapWidth();
        int glassHeight = glassPropertyVo.getBitmapHeight();
        Bitmap glass = resizeBitmap(glassPropertyVo.getGlassBitmap(), glassWidth, glassHeight);
        Matrix glassMatrix = new Matrix();
        glassMatrix.setScale(glassPropertyVo.getScale(), glassPropertyVo.getScale());
        // preRotate runs before the scale, so the pivot is given in unscaled bitmap pixels; the
        // modulo keeps the angle between -360 and 360.
        glassMatrix.preRotate(glassPropertyVo.getDegree() % 360, glassWidth / 2, glassHeight / 2);
        PointF glassPositon = glassPropertyVo.getCenterPoint();
        float tempScale = glassPropertyVo.getScale();
        float extraX = (tempScale * glassWidth) / 2;
        float extraY = (tempScale * glassHeight) / 2;
        glassMatrix.postTranslate(glassPositon.x - extraX, glassPositon.y - extraY);
        canvas.drawBitmap(glass, glassMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * Forwards the event name to the analytics tracker, such as GALog.FAV_OUT_OF_MEMORY on a
     * failed decode.
     */
    public static void trackEvent(String event) {
        FlurryAnalytics.trackFlurryEvent(event);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0
     * when it is not defined.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes a quality-100 JPEG to dir/name, replacing any file there. mkdir creates only the last
     * folder, so the parent of dir must already exist; failures are only printed.
     */
    public static void saveThumbnail(String dir, String name, Bitmap bitmap) {
        try {
            File directory = new File(dir);
            if (!directory.exists()) {
                directory.mkdir();
            }
            File bitmapFile = new File(directory, name);
            FileOutputStream fos = new FileOutputStream(bitmapFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            if (bitmapFile.exists()) {
                Logger.print("Image saved");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
