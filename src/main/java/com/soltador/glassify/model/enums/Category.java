/*
 * Describes each frame style of glasses as an enum constant with a display name, a description
 * string resource, a picture and an icon drawable, and five flags for the face shapes it suits.
 * getCategory() lists every constant, and getCategory(String) finds one by its display name.
 * isPresent checks whether a constant is in a list. isFallUnderThis turns a FaceShape into a flag
 * lookup. In the current table every constant has oblong, round and square false. So only HEART
 * and OVAL can match, and both match the same thirteen styles.
 */
package com.soltador.glassify.model.enums;

import android.content.Context;
import android.text.TextUtils;

import com.soltador.glassify.R;

import java.util.ArrayList;

public enum Category {

	/**
	 * The arguments follow the constructor's order: display name, description string, picture,
	 * icon, then the heart, oblong, oval, round and square flags.
	 */
	AVIATOR("Aviator",
			R.string.cat_aviator,
			R.drawable.glass_category_aviator,
			R.drawable.icon_glass_category_aviator,
			true ,
			false ,
			true ,
			false,
			false),
	BROWLINE("Browline", 
			R.string.cat_browline,
			R.drawable.glass_category_browline,
			R.drawable.icon_glass_category_browline, 
			true ,
			false ,
			true ,
			false,
			false),
	BUTTERFLY("Butterfly", 
			R.string.cat_butterfly,
			R.drawable.glass_category_butterfly,
			R.drawable.icon_glass_category_butterfly, 
			true ,
			false ,
			true ,
			false,
			false),
	CAT_EYE("Cat Eye", 
			R.string.cat_cat_eye,
			R.drawable.glass_category_cat_eye,
			R.drawable.icon_glass_category_cat_eye, 
			true ,
			false ,
			true ,
			false,
			false),
	CIRCLE("Circle", 
			R.string.cat_circle,
			R.drawable.glass_category_circle,
			R.drawable.icon_glass_category_circle, 
			true ,
			false ,
			true ,
			false,
			false),
	FANCY_HEART("Fancy Heart", 
			R.string.fancy_heart,
			R.drawable.glass_category_heart,
			R.drawable.icon_glass_category_heart, 
			true ,
			false ,
			true ,
			false,
			false),
	FLAT_TOP("Flat Top", 
			R.string.cat_flat_top,
			R.drawable.glass_category_flat_top,
			R.drawable.icon_glass_category_flat_top, 
			true ,
			false ,
			true ,
			false,
			false),
	GEEK("Geek", 
			R.string.cat_geek,
			R.drawable.glass_category_geek,
			R.drawable.icon_glass_category_geek, 
			true ,
			false ,
			true ,
			false,
			false),
	/**
	 * Like RETRO_SQUARE, SEMI_RIMLESS and SPORT, this constant has every flag false, so
	 * isFallUnderThis rejects it for any face shape.
	 */
	PILLOWED_RECTANGLE("Pillowed Rectangle", 
			R.string.cat_pillowed_rectangle,
			R.drawable.glass_category_pillowed_rectangle,
			R.drawable.icon_glass_category_pillowed_rectangle, 
			false ,
			false ,
			false ,
			false,
			false),
	RECTANGLE("Rectangle", 
			R.string.cat_rectangle,
			R.drawable.glass_category_rectangle,
			R.drawable.icon_glass_category_rectangle, 
			true ,
			false ,
			true ,
			false,
			false),
	RETRO_SQUARE("Retro Square",     
			R.string.cat_retro_square,
			R.drawable.glass_category_retro_square,
			R.drawable.icon_glass_category_retro_square, 
			false,
			false,
			false,
			false,
			false),
	RIMLESS("Rimless", 
			R.string.cat_rimless,
			R.drawable.glass_category_rimless,
			R.drawable.icon_glass_category_rimless, 
			true ,
			false ,
			true ,
			false,
			false),
	ROUND("Round", 
			R.string.cat_round,
			R.drawable.glass_category_round,
			R.drawable.icon_glass_category_round, 
			true ,
			false ,
			true ,
			false ,
			false),
	SEMI_RIMLESS("Semi Rimless",
			R.string.cat_semi_rimless,
			R.drawable.glass_category_semi_rimless,
			R.drawable.icon_glass_category_semi_rimless, 
			false ,
			false ,
			false ,
			false,
			false),
	SPORT("Sport", 
			R.string.cat_sport,
			R.drawable.glass_category_sport,
			R.drawable.icon_glass_category_sport, 
			false ,
			false,
			false,
			false,
			false),
	SQUARE("Square",
			R.string.cat_square,
			R.drawable.glass_category_square,
			R.drawable.icon_glass_category_square, 
			true,
			false,
			true,
			false,
			false),
	WAYFARER("Wayfarer", 
			R.string.cat_wayfarer,
			R.drawable.glass_category_wayfarer,
			R.drawable.icon_glass_category_wayfarer, 
			true ,
			false,
			true,
			false,
			false)
	
	;
	/**
	 * Display name, which getCategory(String) matches exactly.
	 */
	private String mCategoryName;
	/**
	 * String resource id, resolved only in getDescription, so the text follows the context's
	 * current locale.
	 */
	private int mDescription;
	private int mResourceId;
	private int mResourceIdIcon;
	/**
	 * One flag per FaceShape value; isFallUnderThis reads exactly one of them.
	 */
	private boolean isHeart,
	isOblong,
	isOval,
	isRound,
	isSquare;
	private Category(String categoryName,
			int description,
			int resourceId,
			int resourceIdIcon,
			boolean heart,
			boolean oblong,
			boolean oval,
			boolean round,
			boolean square) {
		mCategoryName = categoryName;
		mDescription = description;
		mResourceId = resourceId;
		mResourceIdIcon = resourceIdIcon;
		isHeart = heart;
		isOblong = oblong;
		isOval = oval;
		isRound = round;
		isSquare = square;
	}
	public String getCategoryName() {
		return mCategoryName;

	}
	/**
	 * Looks the description up through the given context at each call, so the context must be
	 * non-null.
	 */
	public String getDescription(Context mContext) {
		return mContext.getString(mDescription);
	}
	public int getResourceId() {
		return mResourceId;
	}
	
	public int getResourceIdIcon() {
		return mResourceIdIcon;
	}
	
	/**
	 * @return the isHeart
	 */
	public boolean isHeart() {
		return isHeart;
	}
	/**
	 * @return the isOblong
	 */
	public boolean isOblong() {
		return isOblong;
	}
	/**
	 * @return the isOval
	 */
	public boolean isOval() {
		return isOval;
	}
	/**
	 * @return the isRound
	 */
	public boolean isRound() {
		return isRound;
	}
	/**
	 * @return the isSquare
	 */
	public boolean isSquare() {
		return isSquare;
	}
	/**
	 * Builds a new mutable list in declaration order, so callers can add, remove or sort without
	 * touching the enum; AVIATOR is first and WAYFARER last.
	 */
	public static ArrayList<Category> getCategory(){
		int length = 0;
		length = Category.values().length;

		ArrayList<Category> categories = new ArrayList<Category>();
		for (int i = 0; i < length; i++) {
			Category category = Category.values()[i];
			categories.add(category);
		}
		return categories;
	}
	/**
	 * Null or empty input returns null through TextUtils.isEmpty. Otherwise the match is exact and
	 * case-sensitive on the display name: "Cat Eye" gives CAT_EYE, but "CAT_EYE" or "cat eye"
	 * gives null.
	 */
	public static Category getCategory(String categoryName){
		if(TextUtils.isEmpty(categoryName))
			return null;

		int length = 0;
		length = Category.values().length;
		for (int i = 0; i < length; i++) {
			Category category = Category.values()[i];
			if(category.getCategoryName().equals(categoryName)){
				return category;
			}
		}
		return null;
	}
	/**
	 * Identity comparison is enough because each enum constant is a single instance. A null
	 * sCategory returns false before the list is read, and an empty list also returns false; the
	 * list itself must not be null.
	 */
	public static boolean isPresent(ArrayList<Category> categories,Category sCategory){
		if(sCategory == null){
			return false;
		}
		for(Category category : categories){
			if(category == sCategory)
				return true;
		}
		return false;
	}
	
	/**
	 * Picks the flag that matches faceShape: AVIATOR with OVAL gives true, SPORT with OVAL gives
	 * false, and AVIATOR with ROUND gives false. A null faceShape throws NullPointerException at
	 * the switch.
	 */
	public static boolean isFallUnderThis(Category category,
			FaceShape faceShape){
		boolean isOk = false;
		switch (faceShape) {
		case HEART:
			isOk = category.isHeart();
			break;

		case OBLONG:
			isOk = category.isOblong();
			break;
			
		case OVAL:
			isOk = category.isOval();
			break;
			
		case ROUND:
			isOk = category.isRound();
			break;
			
		case SQUARE:
			isOk = category.isSquare();
			break;
		// Every FaceShape value has a case above, so this branch only keeps isOk false for any
		// shape added later.
		default:
			break;
		}
		return isOk;
	}
}
