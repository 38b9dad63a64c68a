/*
 * Holds one saved favorite on top of PhotoVo: the glass type and file, its placement in a
 * GlassPropertyVo, the category name, the lock flag and a thumbnail bitmap. Paths are built from
 * AppManager.APP_FILE_DIR_PATH. The photo copy is in "favorite" under the inherited file name, the
 * glass image is in the glass type's folder under IMAGE_DIR, and the thumbnail is
 * fav_thumbnail/<id>.jpg. The bitmap getters decode a file and return a full-size ARGB_8888 copy,
 * or null on any exception.
 */
package com.soltador.glassify.model.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.soltador.common.util.Logger;
import com.soltador.glassify.AppManager;
import com.soltador.glassify.model.proxy.FavoriteProxy;
import com.soltador.glassify.utils.GlassUtils;

import java.io.File;

public class FavoriteVo extends PhotoVo {

  private long id;
  /**
   * Stored as a plain string; a Category constant can be recovered with Category.getCategory,
   * which yields null when the name does not match.
   */
  private String category;
  private String glassType;
  private int gender;
  private String glassFileName;
  private boolean isLocked;
  private GlassPropertyVo glassPropertyVo;
  private String photoPath;
  private String glassPath;
  private Bitmap thumbnail;
  private String thumbnailPath;

  public long getId() {
    return id;
  }

  /**
   * Also fixes thumbnailPath, which stays null until this runs: setId(7) gives
   * .../fav_thumbnail/7.jpg, the name FavoriteProxy writes after an insert.
   */
  public void setId(int id) {
    this.id = id;
    this.thumbnailPath = AppManager.APP_FILE_DIR_PATH + File.separator +
        FavoriteProxy.FAVORITE_THUMBNAIL_DIR + File.separator + id + ".jpg";
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getGlassType() {
    return glassType;
  }

  public void setGlassType(String glassType) {
    this.glassType = glassType;
  }

  public int getGender() {
    return gender;
  }

  public void setGender(int gender) {
    this.gender = gender;
  }

  public String getGlassFileName() {
    return glassFileName;
  }

  public void setGlassFileName(String glassFileName) {
    this.glassFileName = glassFileName;
  }

  public boolean isLocked() {
    return isLocked;
  }

  public void setLocked(boolean isLocked) {
    this.isLocked = isLocked;
  }

  public GlassPropertyVo getGlassPropertyVo() {
    return glassPropertyVo;
  }

  public void setGlassPropertyVo(GlassPropertyVo glassPropertyVo) {
    this.glassPropertyVo = glassPropertyVo;
  }

  public Bitmap getUserBitmap(Context mContext) {
    try {
      String absolutPath = AppManager.APP_FILE_DIR_PATH + File.separator +
          FavoriteProxy.FAVORITE_DIR_NAME + File.separator + getFileName();
      Logger.print(absolutPath);
      // checkAndRotateImage may return null, for example when the file cannot be read, and this
      // method passes that null on.
      Bitmap mBitmap = GlassUtils.checkAndRotateImage(absolutPath);
      if (mBitmap == null)
        return null;
      Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
      paint.setFilterBitmap(true);
      Canvas canvas = null;
      // The new bitmap has the source's exact width and height and the draw is at 0,0, so the
      // result is an unscaled ARGB_8888 copy.
      Bitmap mBitmapResized = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap
          .Config.ARGB_8888);

      canvas = new Canvas(mBitmapResized);

      canvas.drawBitmap(mBitmap, 0, 0, paint);

      return mBitmapResized;

    } catch (Exception e) {
      Logger.print(e);
      return null;
    }
  }

  public Bitmap getGlassBitmap(Context mContext) {
    try {
      String absolutPath = AppManager.APP_FILE_DIR_PATH + File.separator + GlassUtils.IMAGE_DIR
          + File.separator + glassType + File.separator + glassFileName;
      Logger.print(absolutPath);
      // If the file is missing, decodeFile returns null, and the NullPointerException from
      // getWidth is caught below, so the method returns null.
      Bitmap mBitmap = BitmapFactory.decodeFile(absolutPath);
      Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
      paint.setFilterBitmap(true);
      Canvas canvas = null;
      Bitmap mBitmapGlass = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap
          .Config.ARGB_8888);

      canvas = new Canvas(mBitmapGlass);

      canvas.drawBitmap(mBitmap, 0, 0, paint);

      return mBitmapGlass;

    } catch (Exception e) {
      Logger.print(e);
      return null;
    }
  }

  /**
   * Recomputes and caches the path on each call, so it always reflects the current file name.
   */
  public String getPhotoPath(Context mContext) {
    photoPath = AppManager.APP_FILE_DIR_PATH + File.separator +
        FavoriteProxy.FAVORITE_DIR_NAME + File.separator + getFileName();
    return photoPath;
  }

  /**
   * Builds the same path that getGlassBitmap decodes, from the current glassType and
   * glassFileName.
   */
  public String getGlassAbsolutePath(Context mContext) {
    glassPath = AppManager.APP_FILE_DIR_PATH + File.separator + GlassUtils.IMAGE_DIR +
        File.separator + glassType + File.separator + glassFileName;
    return glassPath;
  }

  public Bitmap getThumbnail() {
    return thumbnail;
  }

  public void setThumbnail(Bitmap thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getThumbnailPath() {
    return thumbnailPath;
  }
}
