package com.soltador.glassify.model.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.soltador.common.util.Logger;
import com.soltador.glassify.AppManager;
import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.utils.GlassUtils;

import java.io.File;

/**
 * A catalogue glass whose image lives at images/<glassType>/<name> under the app file directory.
 */
public class GlassesVo {
	String name,
	glassType;

	String glassPath;
	Category category;
	int glassResourceId;
	boolean isStared;
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the glassResourceId
	 */
	public int getGlassResourceId() {
		return glassResourceId;
	}
	/**
	 * @param glassResourceId the glassResourceId to set
	 */
	public void setGlassResourceId(int glassResourceId) {
		this.glassResourceId = glassResourceId;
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
	 * @return the glassType
	 */
	public String getGlassType() {
		return glassType;
	}
	/**
	 * @param glassType the glassType to set
	 */
	public void setGlassType(String glassType) {
		this.glassType = glassType;
	}
	/**
	 * Same as getBitmap; no smaller image is produced.
	 */
	public Bitmap getThumbnail(Context mContext) {
		return getBitmap(mContext);
	}
	public Bitmap getBitmap(Context mContext){
		try{
			// glassPath is only set here, so getGlassAbsolutPath returns null until a bitmap has
			// been requested.
			glassPath = AppManager.APP_FILE_DIR_PATH+File.separator+GlassUtils.IMAGE_DIR+File.separator+glassType+File.separator+name;
	 		Logger.print(glassPath);
	 		Bitmap mBitmap = BitmapFactory.decodeFile(glassPath);
	 		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	 		paint.setFilterBitmap(true);
	 		Canvas canvas = null;
	 		Bitmap mBitmapResized = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);

	 		canvas = new Canvas(mBitmapResized);

	 		canvas.drawBitmap(mBitmap, 0, 0, paint);
	 		
	 		return mBitmapResized;
			
		}catch(Exception e){
			Logger.print(e);
			return null;
		}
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
	public String getGlassAbsolutPath(){
		return glassPath;
	}
	
	
}
