/*
 * Reads the glass catalogue table, which is not created in this code, through the shared DBManager
 * database. A glass row's category column may list several category names separated by commas.
 * getGlasses fetches one category's glasses with a loose substring query and then filters out
 * near-matches. getUniqueCategory splits those lists to find which Category constants have any
 * glass for a type.
 */
package com.soltador.glassify.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.enums.GlassTypes;
import com.soltador.glassify.model.vo.GlassesVo;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class GlassDAO {

    private static final String TABLE_NAME = "glass";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_CATEGORY = "category";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_GENDER = "gender";
    private static GlassDAO _instance;
    SQLiteDatabase mDatabase;

    private GlassDAO(Context context) {
        mDatabase = DBManager.getInstance(context).getReadableDatabase();

    }

    /**
     * The SQL matches the category name as a substring and the type by its lowercase enum name.
     * isValid then drops rows where the name only appeared inside a longer name. Each result is
     * tagged with the requested category rather than the stored list.
     */
    public ArrayList<GlassesVo> getGlasses(Category category, GlassTypes types, boolean isMale) {
        ArrayList<GlassesVo> list = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLE_NAME +
                " WHERE " + COLUMN_CATEGORY + " like '%" + category.getCategoryName() + "%'" +
                " AND " + COLUMN_TYPE + " = '" + types.name().toLowerCase() + "'";
        // When isMale is true there is no gender condition, so glasses of every gender value are
        // returned.
        if (!isMale) {
            sql += " AND " + COLUMN_GENDER + " = " + 2;
        }
        Cursor cursor = mDatabase.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GlassesVo vo = new GlassesVo();
            vo.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
            vo.setGlassType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
            vo.setCategory(category);
            if(isValid(category, cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)))){
                list.add(vo);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    // The LIKE query also matches names that only contain the category name, so these categories need an exact match.
    private boolean isValid(Category category, String dbCategory) {
        switch (category) {
            case RECTANGLE:
            case SQUARE:
            case RIMLESS:
            case PILLOWED_RECTANGLE:
            case RETRO_SQUARE:
            case SEMI_RIMLESS:
                // The stored list is split on commas and each part is trimmed, so "A, B" yields
                // "A" and "B". Each part is then compared exactly with the category name.
                String[] splitFinal = dbCategory.split(",");
                for (int i = 0; i < splitFinal.length; i++) {
                    String validItem = splitFinal[i].trim();
                    if(category.getCategoryName().equals(validItem)){
                        return true;
                    }
                }
                return false;
            // For the other categories, every substring match from the query is kept.
            default: return true;
        }
    }

    /**
     * Returns the Category constants that have at least one glass of the given type, in enum
     * declaration order. Stored names that match no constant are dropped, and an empty table gives
     * an empty list.
     */
    public ArrayList<Category> getUniqueCategory(GlassTypes types, boolean isMale) {

        ArrayList<String> listName = new ArrayList<>();
        Category[] categories = Category.values();
        String sql = "SELECT DISTINCT " + COLUMN_CATEGORY + " FROM " + TABLE_NAME +
                " WHERE " + COLUMN_TYPE + " = '" + types.name().toLowerCase() + "'";
        if (!isMale) {
            sql += " AND " + COLUMN_GENDER + " = " + 2;
        }
        Cursor cursor = mDatabase.rawQuery(sql, null);
        // A new cursor starts before the first row, so moveToNext lands on the first row just as
        // moveToFirst would.
        cursor.moveToNext();
        while (!cursor.isAfterLast()) {
            String name = cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY));
            String[] split = name.split(",");
            for (int i = 0; i < split.length; i++) {
                listName.add(split[i].trim());
            }
            cursor.moveToNext();
        }
        cursor.close();
        // The TreeSet removes repeats across rows; for example, rows "A, B" and "B" leave the two
        // names A and B.
        Set<String> set = new TreeSet<>(listName);
        Object[] temp = set.toArray();

        ArrayList<Category> uniqueCategories = new ArrayList<>();

        for (int j = 0; j < categories.length; j++) {
            Category category = categories[j];
            String categoryName = category.getCategoryName();
            for (int i = 0; i < temp.length; i++) {
                if(categoryName.equals(temp[i])){
                    uniqueCategories.add(category);
                    // Clearing the matched slot lets each stored name satisfy at most one Category
                    // constant.
                    temp[i] = null;
                    break;
                }
            }
        }
        return uniqueCategories;
    }

    /**
     * The constructor is private, so this is the only way to get the DAO, and all callers share
     * one instance.
     */
    public static GlassDAO getInstance(Context context) {
        if (_instance == null) {
            _instance = new GlassDAO(context);
        }
        return _instance;
    }
}
