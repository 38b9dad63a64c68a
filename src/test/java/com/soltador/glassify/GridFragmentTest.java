/*
 * Checks the grid tab of PreviewActivity, which shows the user's photo composed with each glass of
 * the current category. Each cell must equal GlassUtils' resized composition. A cell's star
 * toggles a favourite, its share button starts a chooser, and a tap on its photo returns to the
 * single view with that glass selected. The next-category button reloads the grid. cell() is also
 * used by FavoriteFragmentTest. The second test opens the grid before any glass is placed and
 * expects it to be empty.
 */
package com.soltador.glassify;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.enums.GlassTypes;
import com.soltador.glassify.model.proxy.FavoriteProxy;
import com.soltador.glassify.model.vo.GlassPropertyVo;
import com.soltador.glassify.model.vo.PhotoVo;
import com.soltador.glassify.utils.GlassUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GridFragmentTest extends AppTestCase {

    static View cell(RecyclerView grid, int i) {
        // Scrolling first, then idleFor(100), lets the holder for position i be laid out, since
        // findViewHolderForAdapterPosition finds only laid-out positions.
        grid.scrollToPosition(i);
        idleFor(100);
        return grid.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void gridShowsEveryGlassStarsSharesPicksAndFollowsTheCategory() throws Exception {
        PreviewActivity a = openPreview(GlassTypes.SUNGLASSES, false, Category.AVIATOR).get();
        GlassPropertyVo placement = PreviewActivityTest.glassOf(a).getGlassData();
        PhotoVo photo = PreviewActivityTest.photoOf(a);
        a.findViewById(R.id.radio_grid).performClick();
        waitForTasks();
        RecyclerView grid = a.findViewById(R.id.grid_recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        for (int i = 0; i < 3; i++) {
            // Each expected image reuses the single view's placement with that grid glass's bitmap
            // swapped in. It is composed over the screen height minus the status bar, and sameAs
            // demands pixel-exact equality.
            placement.setGlassBitmap(a.mGlassesList.get(i).getBitmap(a));
            Bitmap expected = GlassUtils.getUserBitmapWithGlass(photo, placement, dm.widthPixels,
                    dm.heightPixels - GlassUtils.getStatusBarHeight(a), AppManager.ITEM_GRID_WIDTH).getBitmapResized();
            ImageView image = cell(grid, i).findViewById(R.id.grid_user_image);
            assertTrue(expected.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
        }

        FavoriteProxy favorites = FavoriteProxy.getInstance(a);
        // Starring the same cell twice toggles it: the first click adds a favourite with that
        // glass's file name, and the second removes it.
        cell(grid, 1).findViewById(R.id.favorite).performClick();
        assertEquals(a.mGlassesList.get(1).getName(), favorites.getFavoriteData().get(0).getGlassFileName());
        cell(grid, 1).findViewById(R.id.favorite).performClick();
        assertTrue(favorites.getFavoriteData().isEmpty());
        // Sharing a cell is expected to start an ACTION_CHOOSER intent once tasks finish.
        cell(grid, 2).findViewById(R.id.btn_share).performClick();
        waitForTasks();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a.getApplication()).getNextStartedActivity().getAction());

        // A tap on a cell's photo selects that glass, checks the single-view radio button and
        // hides the grid container.
        cell(grid, 1).findViewById(R.id.grid_user_image).performClick();
        assertEquals(a.mGlassesList.get(1), a.mGlassesVo);
        assertTrue(((CompoundButton) a.findViewById(R.id.radio_sinle)).isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.grid_container).getVisibility());

        a.findViewById(R.id.radio_grid).performClick();
        // After the move to the next category, the grid's row count must follow the reloaded
        // mGlassesList, and its first cell must be titled Sport.
        a.findViewById(R.id.next_category_top).performClick();
        waitForTasks();
        grid = a.findViewById(R.id.grid_recycler_view);
        assertEquals(a.mGlassesList.size(), grid.getAdapter().getItemCount());
        assertEquals(Category.SPORT.getCategoryName(), ((TextView) cell(grid, 0).findViewById(R.id.grid_category_name)).getText());
    }

    @Test
    public void gridChosenBeforeTheGlassIsPlacedOpensEmpty() throws Exception {
        choosePreview(GlassTypes.SUNGLASSES, false, Category.AVIATOR);
        PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        a.findViewById(R.id.radio_grid).performClick();
        waitForTasks();
        assertEquals(View.VISIBLE, a.findViewById(R.id.grid_container).getVisibility());
        // Without a placed glass, the grid is shown but holds no rows.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.grid_recycler_view)).getAdapter().getItemCount());
    }
}
