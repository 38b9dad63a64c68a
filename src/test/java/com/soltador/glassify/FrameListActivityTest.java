/*
 * Checks the frame category list and the glass query behind it. FrameListActivity shows category
 * tiles filtered by AppManager's glass type and gender flag. A tap saves the chosen category to
 * shared preferences and opens PreviewActivity with that category's glasses. The tiles keep their
 * glass type when the activity is rebuilt from a saved Bundle, and GlassDAO.getGlasses returns
 * glass names by category, type and flag. The tests change static fields between builds, so each
 * new activity reflects the values current when it is built.
 */
package com.soltador.glassify;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soltador.common.utils.SharedPreference;
import com.soltador.glassify.model.db.GlassDAO;
import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.enums.GlassTypes;
import com.soltador.glassify.model.vo.GlassesVo;
import com.soltador.glassify.view.adapters.GlassesAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FrameListActivityTest extends AppTestCase {

    @Test
    public void tilesFollowTypeAndGenderAndATapOpensThePreview() throws Exception {
        launchSplash();
        usePhoto("face.jpg");
        // From the starting field values, six tiles are listed. Clearing isFemaleSelected drops
        // Butterfly and Cat Eye, leaving four.
        assertEquals(Arrays.asList("Browline", "Butterfly", "Cat Eye", "Pillowed Rectangle", "Rectangle", "Round"),
                titles(tiles()));
        AppManager.isFemaleSelected = false;
        RecyclerView tiles = tiles();
        assertEquals(Arrays.asList("Browline", "Pillowed Rectangle", "Rectangle", "Round"), titles(tiles));

        // Tile 2 of the four-tile list is Rectangle. The saved index is its position in the
        // filtered list, which is also kept in AppManager.mFilterCategoryByGlassType.
        tiles.getChildAt(2).performClick();
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertEquals("Rectangle", SharedPreference.getString(app, SharedPreference.CATEGORY_NAME));
        assertEquals(2, SharedPreference.getInt(app, SharedPreference.CATEGORY_INDEX, -1));
        assertEquals(Arrays.asList(Category.BROWLINE, Category.PILLOWED_RECTANGLE, Category.RECTANGLE, Category.ROUND),
                AppManager.mFilterCategoryByGlassType);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
        GlassesAdapter glasses = (GlassesAdapter) ((RecyclerView) preview.findViewById(R.id.glasses_recycle_view)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < glasses.getItemCount(); i++) {
            names.add(glasses.getItem(i).getName());
        }
        // eye_rectangle_pillowed_1.png appears here and also in the Pillowed Rectangle query
        // below, so one glass can belong to more than one category.
        assertEquals(Arrays.asList("eye_rectangle_1.png", "eye_rectangle_2.png", "eye_rectangle_pillowed_1.png"), names);
    }

    @Test
    public void tilesKeepTheirGlassTypeWhenRecreatedInANewProcess() throws Exception {
        launchSplash();
        AppManager.mGlassType = GlassTypes.SUNGLASSES;
        ActivityController<FrameListActivity> first = Robolectric.buildActivity(FrameListActivity.class).setup();
        List<String> sunglasses = titles((RecyclerView) first.get().findViewById(R.id.category_recycler_view));
        Bundle state = new Bundle();
        // The state saved from the sunglasses build is passed to setup(state).
        first.saveInstanceState(state);
        AppManager.mGlassType = GlassTypes.EYEGLASSES; // a new process starts from the defaults
        FrameListActivity again = Robolectric.buildActivity(FrameListActivity.class).setup(state).get();
        // The tiles must still be the sunglasses list, so the glass type has to come from the
        // Bundle rather than from the reset static field.
        assertEquals(sunglasses, titles((RecyclerView) again.findViewById(R.id.category_recycler_view)));
    }

    @Test
    public void glassesOfACategoryFollowItsNameTypeAndGender() throws Exception {
        launchSplash();
        GlassDAO dao = GlassDAO.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("eye_rectangle_pillowed_1.png", "eye_pillowed_rectangle_1.png"),
                names(dao.getGlasses(Category.PILLOWED_RECTANGLE, GlassTypes.EYEGLASSES, true)));
        assertEquals(3, dao.getGlasses(Category.CAT_EYE, GlassTypes.EYEGLASSES, true).size());
        // Setting the last argument to false leaves no Cat Eye eyeglasses, matching the four-tile
        // list above, which lacks Cat Eye.
        assertEquals(0, dao.getGlasses(Category.CAT_EYE, GlassTypes.EYEGLASSES, false).size());
        // The same category under SUNGLASSES returns its own sun_ files.
        assertEquals(Arrays.asList("sun_cat_eye_1.png", "sun_cat_eye_2.png"),
                names(dao.getGlasses(Category.CAT_EYE, GlassTypes.SUNGLASSES, true)));
    }

    private static RecyclerView tiles() {
        // A fresh activity is built on each call, so the tiles follow the static fields as they
        // are at that moment.
        FrameListActivity activity = Robolectric.buildActivity(FrameListActivity.class).setup().get();
        return activity.findViewById(R.id.category_recycler_view);
    }

    private static List<String> titles(RecyclerView tiles) {
        List<String> titles = new ArrayList<>();
        // Only child views that are laid out are read, so the list holds the tiles on screen, in
        // screen order.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            titles.add(((TextView) tiles.getChildAt(i).findViewById(R.id.category_title)).getText().toString());
        }
        return titles;
    }

    private static List<String> names(List<GlassesVo> glasses) {
        List<String> names = new ArrayList<>();
        for (GlassesVo glass : glasses) {
            names.add(glass.getName());
        }
        return names;
    }
}
