/*
 * Launch screen that, on a first run, unpacks a bundled zip from the assets into the app's files
 * directory on a background task, moves the database entry to the database path, and then sends
 * the user onward. Decompress reports its progress through UnZipAssets.publish, which updates the
 * progress bar on the UI thread. Once extraction has been marked finished, later launches wait
 * half a second and route directly. Routing copies saved selections into the static AppManager
 * fields. A saved photo that still exists restores gender, glass type, category and indices and
 * opens PreviewActivity, and otherwise MainActivity opens.
 */
package com.soltador.glassify;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.google.gson.Gson;
import com.soltador.common.util.Logger;
import com.soltador.common.utils.SharedPreference;
import com.soltador.glassify.model.db.DBManager;
import com.soltador.glassify.model.db.GlassDAO;
import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.enums.GlassTypes;
import com.soltador.glassify.model.vo.GlassPropertyVo;
import com.soltador.glassify.utils.GALog;
import com.soltador.glassify.utils.GlassUtils;
import com.soltador.promo.CrossPromotion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SplashScreenActivity extends Activity {
    private ProgressBar progressBar;
    private TextView mExtractStatus;
    /**
     * Runs the extraction off the main thread. Each progress value is an Object[] pair of
     * percentage and file name.
     */
    private class UnZipAssets extends AsyncTask<Void, Object[], Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                AssetManager assetManager = getAssets();
                InputStream inputStream = assetManager.open(GlassUtils.ZIP_FILE);
                // The task is passed in so that Decompress can report progress through publish.
                Decompress decompress = new Decompress(inputStream, getFilesDir(), this);
                decompress.unzip();
            } catch (IOException e) {
                Logger.print(e);
            }

            return null;
        }

        /**
         * Wraps the pair in a one-element array because publishProgress takes varargs of Object[],
         * and onProgressUpdate reads values[0].
         */
        protected void publish(int progress, final String currentFileMessage) {
            publishProgress(new Object[][]{{progress, currentFileMessage}});
        }

        @Override
        protected void onProgressUpdate(Object[]... values) {
            Object[] progress = values[0];
            // Index 0 holds the Integer percentage set by publish.
            progressBar.setProgress((Integer) progress[0]);
            mExtractStatus.setText(getString(R.string.extract_db_message, ""));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // EXTRACT_FINISHED is set by Decompress.unzip only after every entry was written, so a
        // failed attempt is retried on the next launch. Later launches skip extraction.
        boolean isExtracted = SharedPreference.getBoolean(this, SharedPreference.EXTRACT_FINISHED, false);
        // The progress views are looked up only here, since only the extraction path publishes
        // progress to them.
        if (!isExtracted) {
            progressBar = (ProgressBar) findViewById(R.id.progres_bar);
            mExtractStatus = (TextView) findViewById(R.id.extract_filename);
            progressBar.setIndeterminate(false);
            UnZipAssets extractAssets = new UnZipAssets();
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks rather than wait
            // behind them on the default serial executor.
            extractAssets.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            findViewById(R.id.info_view).setVisibility(View.GONE);
            findViewById(R.id.logo_container).setVisibility(View.VISIBLE);
            // The Handler is created on the main thread, so startMainActivity runs there after a
            // 500 ms delay while the logo is shown.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            }, 500);
        }

        try {
            // SDK start-up errors are printed and ignored, so they do not stop the launch.
            AppLovinSdk.initializeSdk(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called either after the delay above or from the finally block of Decompress.unzip, which
     * runs on the background thread. It restores preferences into static state, starts the next
     * activity and finishes this one.
     */
    private void startMainActivity(){
        if (CrossPromotion.IS_FIRST_LAUNCH) {
            GlassUtils.trackEvent(GALog.INSTALL);
        } else {
            GlassUtils.trackEvent(GALog.LAUNCH);
        }

        // MainActivity is the fallback whenever no saved photo file exists.
        Class destinationClass = MainActivity.class;

        //start Home Screen
        String photoPath = SharedPreference.getString(SplashScreenActivity.this, SharedPreference.PHOTO_PATH, null);
        if (!TextUtils.isEmpty(photoPath)) {
            File file = new File(photoPath);
            if (file.exists()) {
                AppManager.mPhotoFile = file;

                AppManager.mBitmapPhoto = BitmapFactory.decodeFile(photoPath);
                AppManager.isFemaleSelected = SharedPreference.getBoolean(SplashScreenActivity.this, SharedPreference.IS_FEMALE_SELECTED, true);
                // The default here is false, so a missing value means sunglasses.
                // GlassOptionChooseActivity defaults to eyeglasses.
                boolean isEyeGlassSelected = SharedPreference.getBoolean(SplashScreenActivity.this, SharedPreference.IS_EYE_GLASS_SELECTED, false);
                AppManager.mGlassType = isEyeGlassSelected ? GlassTypes.EYEGLASSES : GlassTypes.SUNGLASSES;
                // Category list for this glass type and gender, needed before the saved category
                // can be checked against it.
                AppManager.mFilterCategoryByGlassType = GlassDAO.getInstance(SplashScreenActivity.this).getUniqueCategory(AppManager.mGlassType, AppManager.isFemaleSelected);
                // Any exception in this block is only printed, and the indices and glass property
                // below are still restored.
                try {
                    String categoryName = SharedPreference.getString(SplashScreenActivity.this, SharedPreference.CATEGORY_NAME, null);
                    Category category = Category.getCategory(categoryName);
                    // Example: a saved category that is not in the list for the current type and
                    // gender is replaced by the first entry, and the stored category index, glass
                    // index and glass property are reset to match it.
                    if (Category.isPresent(AppManager.mFilterCategoryByGlassType, category)) {
                        AppManager.mSelectedCategory = category;
                    } else {
                        AppManager.mSelectedCategory = AppManager.mFilterCategoryByGlassType.get(0);
                        SharedPreference.putString(SplashScreenActivity.this, SharedPreference.CATEGORY_NAME, AppManager.mSelectedCategory.getCategoryName());
                        SharedPreference.putInt(SplashScreenActivity.this, SharedPreference.CATEGORY_INDEX, 0);
                        SharedPreference.putInt(SplashScreenActivity.this, SharedPreference.GLASS_INDEX, 0);
                        SharedPreference.putString(SplashScreenActivity.this, SharedPreference.GLASS_PROPERTY, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Read after the block above, so a reset there gives index 0 for both.
                AppManager.mCategoryCurrentIndex = SharedPreference.getInt(SplashScreenActivity.this, SharedPreference.CATEGORY_INDEX, 0);
                AppManager.mGlassIndex = SharedPreference.getInt(SplashScreenActivity.this, SharedPreference.GLASS_INDEX, 0);
                String glassPropertyJson = SharedPreference.getString(SplashScreenActivity.this, SharedPreference.GLASS_PROPERTY, null);
                // Gson rebuilds the property only from a non-empty string, so after a reset above
                // mGlassPropertyVo keeps whatever value it already held.
                if (!TextUtils.isEmpty(glassPropertyJson)) {
                    AppManager.mGlassPropertyVo = new Gson().fromJson(glassPropertyJson, GlassPropertyVo.class);
                }


                // Reached only when the stored photo file exists, so returning users go straight
                // to the preview.
                destinationClass = PreviewActivity.class;
            }
        }

        startActivity(new Intent(this, destinationClass));
        // Finishing takes the splash off the back stack, so pressing back on the next screen does
        // not return here.
        finish();
    }

    /**
     * Streams the zip entries into destDir, reports progress and moves the database file. Its
     * finally block always publishes 100 and routes onward, whether or not extraction succeeded.
     */
    private class Decompress {
        private InputStream inputStream;
        private File destDir;
        UnZipAssets unzipTask;

        public Decompress(InputStream inputStream, File file, UnZipAssets unZipAssets) {
            this.inputStream = inputStream;
            this.destDir = file;
            this.unzipTask = unZipAssets;
        }

        public void unzip() throws SecurityException {
            ZipInputStream zis = null;
            try {
                if (!destDir.exists()) {
                    destDir.mkdir();
                }
                zis = new ZipInputStream(inputStream);
                ZipEntry ze = zis.getNextEntry();
                // The stream's available() count is the denominator for progress, and the summed
                // compressed entry sizes are compared against it.
                int actualLength = inputStream.available();
                int extractedLength = 0;


                while (ze != null) {
                    extractedLength += (int) ze.getCompressedSize();
                    File newFile = new File(destDir, ze.getName());
                    String destDirPath = destDir.getCanonicalPath();
                    String destFilePath = newFile.getCanonicalPath();
                    // Canonical paths resolve ".." segments and links, so an entry name that would
                    // land outside destDir is rejected. The outer catch then stops extraction
                    // before EXTRACT_FINISHED is set.
                    if (!destFilePath.startsWith(destDirPath)) {
                        Log.d("SplashScreenActivity", "Security Exception");
                        throw new SecurityException("Entry is out side of the target dir:"
                                + ze.getName());
                    }
                    // Example: 400 compressed bytes counted against an available() total of 1000
                    // gives 0.4 * 100, rounded up to 40.
                    int percentage = (int) Math.ceil(((float) extractedLength / (float) actualLength) * 100);

                    unzipTask.publish(percentage, newFile.getName());

                    // Directory entries only create the folder. File entries are copied from the
                    // current entry in 1 KB chunks.
                    if (ze.isDirectory()) {
                        // Check if directory exists and create
                        if (!newFile.exists()) {
                            newFile.mkdirs();
                        }
                    } else {
                        FileOutputStream fos = new FileOutputStream(newFile);

                        final int BUFFER_SIZE = 1024;
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int size = 0;
                        try {
                            // ZipInputStream.read returns data only for the current entry and
                            // stops at its end, so each file receives just its own bytes.
                            while ((size = zis.read(buffer)) > 0) {
                                fos.write(buffer, 0, size);
                            }
                        } finally {
                            // Closed in finally, so a failed write still releases the file handle
                            // before the exception reaches the outer catch.
                            fos.close();
                        }
                        // The database entry is first written to the files directory and then
                        // moved to the path from getDatabasePath.
                        if (ze.getName().equals(DBManager.DB_NAME)) {
                            moveFile(newFile, getDatabasePath(DBManager.DB_NAME));
                        }
                    }
                    ze = zis.getNextEntry();
                }
                zis.closeEntry();
                zis.close();
                SharedPreference.putBoolean(SplashScreenActivity.this, SharedPreference.EXTRACT_FINISHED, true);
            } catch (Exception e) {
                Logger.print(e);
            } finally {
                try {
                    // Covers the paths that left the loop by exception, where the closes above
                    // were skipped.
                    if (zis != null) zis.close();
                    inputStream.close();
                } catch (IOException e) {
                    Logger.print(e);
                }
                unzipTask.publish(100, "");
                // This runs on the background thread that executes doInBackground.
                startMainActivity();
            }


        }

    }

    /**
     * Copies file to destFile and then deletes the source.
     */
    private void moveFile(File file, File destFile) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // mkdir creates only one missing level, so the parent's own parent must already exist.
            // The empty file made here is overwritten by the FileOutputStream below.
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdir();
                destFile.createNewFile();
            }
            fis = new FileInputStream(file);
            fos = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int i;
            while ((i = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, i);
            }

            fis.close();

            fos.flush();
            fos.close();
            // The source is deleted only after the copy completed. On any exception, the catches
            // log it and pass it on to unzip, and the source stays.
            file.delete();
        } catch (FileNotFoundException e) {
            Logger.print(e);
            throw e;
        } catch (Exception e) {
            Logger.print(e);
            throw e;
        } finally {
            // Closing again here covers a failure partway through the copy, when the closes above
            // were skipped.
            if (fis != null) fis.close();
            if (fos != null) fos.close();
        }

    }
}
