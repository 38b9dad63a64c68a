/*
 * Stores favorites through the FavoriteDAO singleton and keeps two kinds of files in step with the
 * rows. One is a copy of the user photo under the app files dir in "favorite", and the other is a
 * JPEG thumbnail named after the row id under "fav_thumbnail". getInstance must run before any
 * other call. On insert, the photo is copied only when the DAO reports no favorite for it yet; the
 * row is then inserted and its thumbnail saved. On delete, the row goes first, then the photo copy
 * once no favorite still refers to it, then the thumbnail.
 */
package com.soltador.glassify.model.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.soltador.common.util.Logger;
import com.soltador.glassify.AppManager;
import com.soltador.glassify.model.db.FavoriteDAO;
import com.soltador.glassify.model.vo.FavoriteVo;
import com.soltador.glassify.utils.GALog;
import com.soltador.glassify.utils.GlassUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class FavoriteProxy {
  /**
   * Process-wide singleton; the DAO beside it is created only on the first getInstance call, with
   * that first context.
   */
  private static FavoriteProxy ourInstance;
  private static FavoriteDAO favoriteDAO;
  private Context mContext;
  public final static String FAVORITE_DIR_NAME = "favorite";
  public final static String FAVORITE_THUMBNAIL_DIR = "fav_thumbnail";

  public static FavoriteProxy getInstance(Context context) {
    if (ourInstance == null) {
      ourInstance = new FavoriteProxy();
      favoriteDAO = FavoriteDAO.getInstance(context);
    }
    // Each call replaces the stored context, so the files dir used later comes from the latest
    // caller.
    ourInstance.mContext = context;
    return ourInstance;
  }

  public ArrayList<FavoriteVo> getFavoriteData() {
    return favoriteDAO.getFavoriteData();
  }

  public boolean getFavoriteData(@NonNull String path, @NonNull String fileName, @Nullable String
      glassName) {
    return favoriteDAO.getFavoriteData(path, fileName, glassName);
  }

  public long getFavoriteId(@NonNull String category, @NonNull String path, @NonNull
  String fileName, @Nullable String glassName) {
    return favoriteDAO.getFavoriteId(category, path, fileName, glassName);
  }

  public long insertFavoriteData(FavoriteVo favoriteVo) {
    GlassUtils.trackEvent(GALog.BOOKMARK);
    // A photo can back several favorites, so it is copied only when this lookup, made with no
    // glass name, reports no favorite for it yet.
    if (!getFavoriteData(favoriteVo.getFilePath(), favoriteVo.getFileName(), null)) {
      File pictureDirectory = null;
      File mediaStorageDir = null;
      try {
        pictureDirectory = new File(favoriteVo.getFilePath());
        mediaStorageDir = new File(mContext.getFilesDir(), FAVORITE_DIR_NAME);
        if (!mediaStorageDir.exists()) {
          // mkdir creates only the last folder, which is enough because getFilesDir already
          // exists.
          mediaStorageDir.mkdir();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Copy errors are printed or swallowed inside doCopyFile, so the row below is inserted even
      // when the copy fails.
      doCopyFile(pictureDirectory, mediaStorageDir, favoriteVo.getFileName());
    }
    long favId = favoriteDAO.insertFavoriteData(favoriteVo);
    if (favId > 0) {
      String path = AppManager.APP_FILE_DIR_PATH + File.separator + FAVORITE_THUMBNAIL_DIR;

      // The row id names the thumbnail: id 42 gives fav_thumbnail/42.jpg, the same path
      // FavoriteVo.setId builds.
      String fileName = favId + ".jpg";
      Bitmap bmp = favoriteVo.getThumbnail();
      GlassUtils.saveThumbnail(path, fileName, bmp);
    }
    return favId;
  }

  /**
   * Copies fileSrc to destFile/fileName and never throws: IO errors and NoClassDefFoundError are
   * printed, and any other exception is dropped.
   */
  private void doCopyFile(File fileSrc, File destFile, String fileName) {
    try {
      FileUtils.copyFile(fileSrc, new File(destFile, fileName));
    } catch (NoClassDefFoundError e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception ignored) {

    }
  }

  public int updateFavoriteData(FavoriteVo favoriteVo) {
    int flag = favoriteDAO.updateFavoriteData(favoriteVo);
    if (flag > 0) {
      // getThumbnailPath is set only by FavoriteVo.setId, so the object must carry its row id for
      // the old thumbnail to be found.
      if (favoriteVo.getId() > 0) {

        File file = new File(favoriteVo.getThumbnailPath());
        if (file.exists()) {
          file.delete();
        }
        if (!file.exists()) {
          Logger.print("File Deleted");
        }
        String path = AppManager.APP_FILE_DIR_PATH + File.separator + FAVORITE_THUMBNAIL_DIR;

        String fileName = favoriteVo.getId() + ".jpg";
        Bitmap bmp = favoriteVo.getThumbnail();
        GlassUtils.saveThumbnail(path, fileName, bmp);
      }
    }
    return flag;
  }

  public int deleteFavoriteData(long id, @NonNull String glassFileName,
                                @NonNull String photoFileName, @NonNull String photoFilePath) {
    int deleteFlag = favoriteDAO.deleteFavoriteData(glassFileName, photoFileName, photoFilePath);
    if (deleteFlag > 0) {
      try {
        // Runs after the row is gone, so the photo copy is removed only when no other favorite
        // still refers to the same path and file name.
        if (!getFavoriteData(photoFilePath, photoFileName, null)) {
          File mediaStorageDir = new File(mContext.getFilesDir(), FAVORITE_DIR_NAME);
          File destFile = new File(mediaStorageDir, photoFileName);
          if (destFile.exists()) {
            destFile.delete();
          }
        }
        // An id of 0 or less skips thumbnail removal; the name is the same id-based JPEG that
        // insertFavoriteData wrote.
        if (id > 0) {
          File file = new File(AppManager.APP_FILE_DIR_PATH + File.separator +
              FAVORITE_THUMBNAIL_DIR + File.separator + id + ".jpg");
          if (file.exists()) {
            file.delete();
          }
          if (!file.exists()) {
            Logger.print("File Deleted");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return deleteFlag;
  }
}
