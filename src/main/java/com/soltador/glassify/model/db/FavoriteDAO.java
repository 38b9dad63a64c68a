/*
 * Stores the user's saved glass try-ons in a favorite table and reads them back. Each saved row
 * holds a photo, the chosen glass, eye positions and, optionally, the glass placement. One
 * instance from getInstance shares the DBManager database and creates the table on construction,
 * so any method can run right after getInstance. Points are written as comma-joined text by the
 * insert and update methods and split back into Point and PointF objects by parseCursor, so the
 * writers and the reader must keep the same "x,y" format.
 */
package com.soltador.glassify.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.soltador.common.util.Logger;
import com.soltador.glassify.model.vo.FavoriteVo;
import com.soltador.glassify.model.vo.GlassPropertyVo;

import java.util.ArrayList;

public class FavoriteDAO {


    /**
     * IF NOT EXISTS makes the statement harmless each time the constructor runs against an
     * existing file. The eye and centerXY columns are TEXT because points are stored as "x,y"
     * strings.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS favorite (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "photoFileName TEXT(255)," +
            "photoFilePath TEXT(255)," +
            "category TEXT(255)," +
            "glassFileName TEXT(255)," +
            "glassType TEXT(255)," +
            "leftEye TEXT(255)," +
            "rightEye TEXT(255)," +
            "gender INTEGER," +
            "isLocked BOOLEAN," +
            "scale FLOAT," +
            "offsetX INTEGER," +
            "offsetY INTEGER," +
            "scaleGlass FLOAT," +
            "degree FLOAT," +
            "width INTEGER," +
            "height INTEGER," +
            "centerXY TEXT(255)" +
            ")";
    private static final String SELECT_TABLE = "SELECT * FROM favorite";
    private static final String SELECT_TABLE_WITH_PARAM = "SELECT * FROM favorite WHERE photoFilePath=? AND photoFileName=? AND glassFileName=?";
    private static final String TABLE_NAME = "favorite";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_FILE_NAME = "photoFileName";
    private static final String COLUMN_FILE_PATH = "photoFilePath";
    private static final String COLUMN_CATEGORY = "category";
    private static final String COLUMN_GLASS_NAME = "glassFileName";
    private static final String COLUMN_GLASS_TYPE = "glassType";
    private static final String COLUMN_LEFT_EYE = "leftEye";
    private static final String COLUMN_RIGHT_EYE = "rightEye";
    private static final String COLUMN_GENDER = "gender";
    private static final String COLUMN_IS_LOCKED = "isLocked";
    private static final String COLUMN_SCALE = "scale";
    private static final String COLUMN_OFFSET_X = "offsetX";
    private static final String COLUMN_OFFSET_Y = "offsetY";
    private static final String COLUMN_GLASS_SCALE = "scaleGlass";
    private static final String COLUMN_GLASS_DEGREE = "degree";
    private static final String COLUMN_GLASS_WIDTH = "width";
    private static final String COLUMN_GLASS_HEIGHT = "height";
    private static final String COLUMN_GLASS_CENTER_X_Y = "centerXY";
    private static FavoriteDAO _instance;
    SQLiteDatabase mDatabase;
    /**
     * Category is part of this lookup but not of the two counting queries below, so a bookmark
     * check and an id lookup can disagree when only the category differs.
     */
    private static final String GET_FAVORITE_ID = "SELECT id FROM favorite WHERE category=? AND photoFilePath=? AND photoFileName=? AND glassFileName=?";
    private static final String CHECK_BOOKMARKED = "SELECT COUNT(id) as count FROM favorite WHERE photoFilePath=? AND photoFileName=? AND glassFileName=?";
    /**
     * Leaves out the glass name, so it counts every favorite saved for one photo, whatever glass
     * was used.
     */
    private static final String CHECK_BOOKMARKED_TO_MOVE_FILE = "SELECT COUNT(id) as count FROM favorite WHERE photoFilePath=? AND photoFileName=?";

    /**
     * A SQLException is printed and swallowed, so constructing the DAO does not throw for it.
     */
    public FavoriteDAO(Context context) {
        try {
            mDatabase = DBManager.getInstance(context).getReadableDatabase();
            mDatabase.execSQL(CREATE_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every saved row in table order, or an empty list when the table is empty.
     */
    public ArrayList<FavoriteVo> getFavoriteData() {
        Cursor cursor = mDatabase.rawQuery(SELECT_TABLE, null);
        return parseCursor(cursor);
    }

    /**
     * Reports whether a matching favorite exists. With a null or empty glass name, any favorite of
     * the photo counts; for example, two saved glasses on one photo give a count of 2 and true.
     * Any exception is printed and yields false.
     */
    public boolean getFavoriteData(@NonNull String path, @NonNull String fileName, @Nullable String glassName) {
        int count = 0;
        try {
            Cursor cursor;
            if (TextUtils.isEmpty(glassName)) {
                cursor = mDatabase.rawQuery(CHECK_BOOKMARKED_TO_MOVE_FILE, new String[]{path, fileName});
            } else {
                cursor = mDatabase.rawQuery(CHECK_BOOKMARKED, new String[]{path, fileName, glassName});
            }
            // COUNT always returns one row, so the loop reads the count exactly once.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count > 0 ? true : false;
    }

    /**
     * Returns the id of the last matching row, or 0 when nothing matches; a null glass name
     * matches nothing.
     */
    public long getFavoriteId(@NonNull String category, @NonNull String path, @NonNull String fileName, @Nullable String glassName) {
        long id = 0;
        if (glassName == null) {
            return id;
        }
        Cursor cursor = mDatabase.rawQuery(GET_FAVORITE_ID, new String[]{category, path, fileName, glassName});
        // Each pass overwrites id, so with duplicates the last row read is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
            cursor.moveToNext();
        }
        cursor.close();
        return id;
    }

    /**
     * Builds one FavoriteVo per row and closes the cursor. The eye columns must hold integer pairs
     * such as "120,245", and centerXY holds a float pair such as "10.5,20.0", or NULL for a row
     * saved without a GlassPropertyVo, which then gets none.
     */
    private ArrayList<FavoriteVo> parseCursor(Cursor cursor) {
        ArrayList<FavoriteVo> favoriteVos = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FavoriteVo vo = new FavoriteVo();
            vo.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            vo.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
            vo.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
            vo.setCategory(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)));
            vo.setGlassFileName(cursor.getString(cursor.getColumnIndex(COLUMN_GLASS_NAME)));
            vo.setGlassType(cursor.getString(cursor.getColumnIndex(COLUMN_GLASS_TYPE)));
            vo.setScale(cursor.getFloat(cursor.getColumnIndex(COLUMN_SCALE)));
            vo.setOffsetX(cursor.getInt(cursor.getColumnIndex(COLUMN_OFFSET_X)));
            vo.setOffsetY(cursor.getInt(cursor.getColumnIndex(COLUMN_OFFSET_Y)));
            vo.setGender(cursor.getInt(cursor.getColumnIndex(COLUMN_GENDER)));

            // Rows written by insertFavoriteData always have eye text, because a null eye point
            // throws there, is caught, and nothing is inserted.
            String string = cursor.getString(cursor.getColumnIndex(COLUMN_LEFT_EYE));
            String[] coordinate = string.split(",");
            vo.setLeftEye(new Point(Integer.valueOf(coordinate[0]), Integer.valueOf(coordinate[1])));

            string = cursor.getString(cursor.getColumnIndex(COLUMN_RIGHT_EYE));
            coordinate = string.split(",");
            vo.setRightEye(new Point(Integer.valueOf(coordinate[0]), Integer.valueOf(coordinate[1])));

            // The placement columns are read even when they are NULL. The object is attached only
            // when centerXY is present, and the insert and update methods always write centerXY
            // together with the other placement columns.
            GlassPropertyVo propertyVo = new GlassPropertyVo();
            propertyVo.setScale(cursor.getFloat(cursor.getColumnIndex(COLUMN_GLASS_SCALE)));
            propertyVo.setBitmapWidth(cursor.getInt(cursor.getColumnIndex(COLUMN_GLASS_WIDTH)));
            propertyVo.setBitmapHeight(cursor.getInt(cursor.getColumnIndex(COLUMN_GLASS_HEIGHT)));
            propertyVo.setDegree(cursor.getFloat(cursor.getColumnIndex(COLUMN_GLASS_DEGREE)));
            string = cursor.getString(cursor.getColumnIndex(COLUMN_GLASS_CENTER_X_Y));
            if (string != null) {
                coordinate = string.split(",");
                propertyVo.setCenterPoint(new PointF(Float.valueOf(coordinate[0]), Float.valueOf(coordinate[1])));

                vo.setGlassPropertyVo(propertyVo);
            }

            favoriteVos.add(vo);

            cursor.moveToNext();
        }
        cursor.close();
        return favoriteVos;
    }

    /**
     * Returns the new row id. A null argument or a caught exception, such as a missing eye point,
     * returns 0, and SQLiteDatabase.insert returns -1 on failure, so callers should treat any
     * value of 0 or less as not saved.
     */
    public long insertFavoriteData(FavoriteVo data) {
        if (data == null) {
            return 0;
        }
        try {
            long rowId;
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_FILE_NAME, data.getFileName());
            cv.put(COLUMN_FILE_PATH, data.getFilePath());
            cv.put(COLUMN_CATEGORY, data.getCategory());
            cv.put(COLUMN_GLASS_TYPE, data.getGlassType());
            cv.put(COLUMN_GLASS_NAME, data.getGlassFileName());
            // For example, Point(120,245) is stored as "120,245", the form parseCursor splits on
            // the comma.
            cv.put(COLUMN_LEFT_EYE, data.getLeftEye().x + "," + data.getLeftEye().y);
            cv.put(COLUMN_RIGHT_EYE, data.getRightEye().x + "," + data.getRightEye().y);
            cv.put(COLUMN_GENDER, data.getGender());
            // Offsets are put as floats into INTEGER columns, and parseCursor reads them back with
            // getInt.
            cv.put(COLUMN_SCALE, (double) data.getScale());
            cv.put(COLUMN_OFFSET_X, (float) data.getOffsetX());
            cv.put(COLUMN_OFFSET_Y, (float) data.getOffsetY());

            GlassPropertyVo propertyVo = data.getGlassPropertyVo();
            // Without placement, the five placement columns stay NULL, and parseCursor then
            // returns this row with no GlassPropertyVo.
            if (propertyVo != null) {
                cv.put(COLUMN_GLASS_SCALE, propertyVo.getScale());
                cv.put(COLUMN_GLASS_DEGREE, propertyVo.getDegree());
                cv.put(COLUMN_GLASS_WIDTH, propertyVo.getBitmapWidth());
                cv.put(COLUMN_GLASS_HEIGHT, propertyVo.getBitmapHeight());
                cv.put(COLUMN_GLASS_CENTER_X_Y, propertyVo.getCenterPoint().x + "," + propertyVo.getCenterPoint().y);
            }

            rowId = mDatabase.insert(TABLE_NAME, null, cv);

            if (rowId > 0) {
                Logger.print("Insert Success on Favorite Table");
            }
            return rowId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Only the glass placement columns change, matched by id. The photo, eyes, offsets and
     * category are untouched. Returns the number of rows updated, 0 without a GlassPropertyVo.
     */
    public int updateFavoriteData(FavoriteVo data) {
        ContentValues cv = new ContentValues();
        GlassPropertyVo propertyVo = data.getGlassPropertyVo();
        if (propertyVo != null) {
            cv.put(COLUMN_GLASS_SCALE, propertyVo.getScale());
            cv.put(COLUMN_GLASS_DEGREE, propertyVo.getDegree());
            cv.put(COLUMN_GLASS_WIDTH, propertyVo.getBitmapWidth());
            cv.put(COLUMN_GLASS_HEIGHT, propertyVo.getBitmapHeight());
            cv.put(COLUMN_GLASS_CENTER_X_Y, propertyVo.getCenterPoint().x + "," + propertyVo.getCenterPoint().y);
        } else {
            return 0;
        }
        // The match uses only data.getId(), so the object must carry the row id, as parseCursor
        // sets it; when no row has that id, 0 is returned.
        int rowEffect = mDatabase.update(TABLE_NAME, cv, COLUMN_ID + " = ?", new String[]{String.valueOf(data.getId())});
        if (rowEffect > 0) {
            Logger.print("Update Success on Favorite Table");
        }
        return rowEffect;
    }

    /**
     * Deletes by glass and photo alone, ignoring category, so every duplicate row for that pair is
     * removed, and the count of deleted rows is returned.
     */
    public int deleteFavoriteData(@NonNull String glassFileName, @NonNull String photoFileName, @NonNull String photoFilePath) {
        return mDatabase.delete(TABLE_NAME, COLUMN_GLASS_NAME + "=? AND " + COLUMN_FILE_NAME + "=? AND " + COLUMN_FILE_PATH + "=?", new String[]{glassFileName, photoFileName, photoFilePath});
    }

    /**
     * The first call creates the instance and its table, and later calls reuse them.
     */
    public static FavoriteDAO getInstance(Context context) {
        if (_instance == null) {
            _instance = new FavoriteDAO(context);
        }
        return _instance;
    }
}
