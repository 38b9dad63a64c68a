package com.soltador.glassify;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.enums.GlassTypes;
import com.soltador.glassify.model.proxy.FavoriteProxy;
import com.soltador.glassify.model.vo.FavoriteVo;
import com.soltador.glassify.utils.GlassUtils;
import com.soltador.glassify.view.components.GlassView;
import com.soltador.glassify.view.dialogs.FavoriteDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoriteFragmentTest extends AppTestCase {

    static FavoriteDialog openDialog(PreviewActivity a, RecyclerView list, int i) {
        GridFragmentTest.cell(list, i).findViewById(R.id.grid_user_image).performClick();
        idle();
        for (Object f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoriteDialog) return (FavoriteDialog) f;
        }
        return null;
    }

    @Test
    public void favouritesListShareEditAndDelete() throws Exception {
        PreviewActivity a = openPreview(GlassTypes.EYEGLASSES, true, Category.CAT_EYE).get();
        a.findViewById(R.id.radio_star).performClick();
        waitForTasks();
        TextView none = a.findViewById(R.id.no_data_found);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(a.getString(R.string.no_favorite_found), none.getText().toString());
        a.findViewById(R.id.radio_sinle).performClick();
        a.findViewById(R.id.favorite).performClick();
        idleFor(100);
        ((RecyclerView) a.findViewById(R.id.glasses_recycle_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        a.findViewById(R.id.favorite).performClick();

        a.findViewById(R.id.radio_star).performClick();
        waitForTasks();
        RecyclerView list = a.findViewById(R.id.grid_recycler_view);
        assertEquals(View.GONE, a.findViewById(R.id.no_data_found).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View cell = GridFragmentTest.cell(list, i);
            waitForTasks();
            assertNotNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.grid_user_image)).getDrawable()).getBitmap());
            assertEquals("Cat Eye", ((TextView) cell.findViewById(R.id.grid_category_name)).getText().toString());
        }
        GridFragmentTest.cell(list, 0).findViewById(R.id.btn_share).performClick();
        waitForTasks();
        waitForTasks();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a.getApplication()).getNextStartedActivity().getAction());

        FavoriteProxy favorites = FavoriteProxy.getInstance(a);
        FavoriteVo first = favorites.getFavoriteData().get(0);
        File thumb = new File(first.getThumbnailPath());
        byte[] oldThumb = Files.readAllBytes(thumb.toPath());
        FavoriteDialog dialog = openDialog(a, list, 0);
        ViewGroup box = dialog.getView().findViewById(R.id.parent_container);
        first.setBitmap(first.getUserBitmap(a));
        first.getGlassPropertyVo().setGlassBitmap(first.getGlassBitmap(a));
        Bitmap composed = GlassUtils.getUserBitmapWithGlass(first, first.getGlassPropertyVo(), box.getWidth(), box.getHeight(),
                AppManager.ITEM_GRID_WIDTH).getBitmapShare();
        assertTrue(PreviewActivityTest.differ(GlassUtils.getBitmapFromView(box), composed, 0, 0, box.getWidth(), box.getHeight()) < 0.005);
        PointF c = ((GlassView) box.getChildAt(1)).getGlassData().getCenterPoint();
        PreviewActivityTest.send(box, MotionEvent.ACTION_DOWN, 0, c.x, c.y);
        PreviewActivityTest.send(box, MotionEvent.ACTION_MOVE, 20, c.x + 30, c.y + 20);
        PreviewActivityTest.send(box, MotionEvent.ACTION_UP, 40, c.x + 30, c.y + 20);
        dialog.getView().findViewById(R.id.back_btn).performClick();
        waitForTasks();
        PointF moved = favorites.getFavoriteData().get(0).getGlassPropertyVo().getCenterPoint();
        assertEquals(c.x + 30, moved.x, 0.5);
        assertEquals(c.y + 20, moved.y, 0.5);
        assertFalse(Arrays.equals(oldThumb, Files.readAllBytes(thumb.toPath())));

        GridFragmentTest.cell(list, 1).findViewById(R.id.favorite).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, favorites.getFavoriteData().size());
        dialog = openDialog(a, list, 0);
        dialog.getView().findViewById(R.id.favorite).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_found).getVisibility());
        assertTrue(favorites.getFavoriteData().isEmpty());
        assertArrayEquals(new String[0], new File(a.getFilesDir(), "favorite").list());
        assertArrayEquals(new String[0], new File(a.getFilesDir(), "fav_thumbnail").list());
    }
}
