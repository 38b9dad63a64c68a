package com.soltador.glassify.model.vo;

import android.graphics.Bitmap;

import com.soltador.glassify.AppManager;
import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.proxy.FavoriteProxy;

import java.io.File;

/**
 * One grid cell: a photo with a glass placed on it, its rendered and share bitmaps, and its link
 * to a favorite row.
 */
public class GridVo extends PhotoVo {

  /**
   * for glass
   */
  private String glassName;
  private String glassFileName;
  private String glassAbsolutePath;
  private boolean isStared;
  private String photoFileName;
  private String photoAbsolutePath;
  private String photoFilePath;
  private Category category;
  private GlassPropertyVo glassPropertyVo;
  /**
   * renderedImage and bitmapForShare are held by reference as given; nothing here copies or
   * recycles them.
   */
  private Bitmap renderedImage;
  private boolean isEnableFavorite;
  private Bitmap bitmapForShare;
  private String thumbnailPath;
  /**
   * favoriteId is 0 until set. thumbnailPath stays null until setFavoriteId runs.
   */
  private long favoriteId;

  public long getFavoriteId() {
    return favoriteId;
  }

  /**
   * Also derives the thumbnail path, e.g. id 5 gives APP_FILE_DIR_PATH/fav_thumbnail/5.jpg, the
   * same name FavoriteProxy writes. The path is recomputed only here, so change the id through
   * this setter.
   */
  public void setFavoriteId(long favoriteId) {
    this.favoriteId = favoriteId;
    this.thumbnailPath = AppManager.APP_FILE_DIR_PATH + File.separator +
        FavoriteProxy.FAVORITE_THUMBNAIL_DIR + File.separator + favoriteId + ".jpg";
  }

  public Bitmap getRenderedImage() {
    return renderedImage;
  }

  public void setRenderedImage(Bitmap renderedImage) {
    this.renderedImage = renderedImage;
  }

  /**
   * @return the glassName
   */
  public String getGlassName() {
    return glassName;
  }

  /**
   * @param glassName the glassName to set
   */
  public void setGlassName(String glassName) {
    this.glassName = glassName;
  }

  /**
   * @return the glassFileName
   */
  public String getGlassFileName() {
    return glassFileName;
  }

  /**
   * @param glassFileName the glassFileName to set
   */
  public void setGlassFileName(String glassFileName) {
    this.glassFileName = glassFileName;
  }

  /**
   * @return the isStared
   */
  public boolean isStared() {
    return isStared;
  }

  /**
   * @param isStared the isStared to set
   */
  public void setStared(boolean isStared) {
    this.isStared = isStared;
  }

  /**
   * @return the photoFileName
   */
  public String getPhotoFileName() {
    return photoFileName;
  }

  /**
   * @param photoFileName the photoFileName to set
   */
  public void setPhotoFileName(String photoFileName) {
    this.photoFileName = photoFileName;
  }

  /**
   * @return the photoFilePath
   */
  public String getPhotoFilePath() {
    return photoFilePath;
  }

  /**
   * @param photoFilePath the photoFilePath to set
   */
  public void setPhotoFilePath(String photoFilePath) {
    this.photoFilePath = photoFilePath;
  }

  /**
   * @return the category
   */
  public Category getCategory() {
    return category;
  }

  /**
   * @param category the category to set
   */
  public void setCategory(Category category) {
    this.category = category;
  }

  /**
   * @return the isEnableFavorite
   */
  public boolean isEnableFavorite() {
    return isEnableFavorite;
  }

  /**
   * @param isEnableFavorite the isEnableFavorite to set
   */
  public void setEnableFavorite(boolean isEnableFavorite) {
    this.isEnableFavorite = isEnableFavorite;
  }

  /**
   * @return the bitmapForShare
   */
  public Bitmap getBitmapForShare() {
    return bitmapForShare;
  }

  /**
   * @param bitmapForShare the bitmapForShare to set
   */
  public void setBitmapForShare(Bitmap bitmapForShare) {
    this.bitmapForShare = bitmapForShare;
  }

  /**
   * @return the photoAbsolutePath
   */
  public String getPhotoAbsolutePath() {
    return photoAbsolutePath;
  }

  /**
   * @param photoPath the photoAbsolutePath to set
   */
  public void setPhotoAbsolutePath(String photoPath) {
    this.photoAbsolutePath = photoPath;
  }

  /**
   * @return the glassPropertyVo
   */
  public GlassPropertyVo getGlassPropertyVo() {
    return glassPropertyVo;
  }

  /**
   * @param glassPropertyVo the glassPropertyVo to set
   */
  public void setGlassPropertyVo(GlassPropertyVo glassPropertyVo) {
    this.glassPropertyVo = glassPropertyVo;
  }

  /**
   * @return the glassAbsolutePath
   */
  public String getGlassAbsolutePath() {
    return glassAbsolutePath;
  }

  /**
   * @param glassAbsolutePath the glassAbsolutePath to set
   */
  public void setGlassAbsolutePath(String glassAbsolutePath) {
    this.glassAbsolutePath = glassAbsolutePath;
  }

  public String getThumbnailPath() {
    return thumbnailPath;
  }
}
