/*
 * Covers the favourites tab of the preview screen from end to end: starring glasses, listing them
 * as grid cells, sharing, editing a favourite's glass placement in FavoriteDialog, and deleting
 * rows together with their stored files. openDialog taps a cell's photo and finds the dialog among
 * the attached fragments. drag sends a one-finger gesture through PreviewActivityTest.send.
 * differAtGlass compares a captured image with a freshly composed favourite, but only in the
 * square the turned glass can cover. Saved state is read back through the FavoriteProxy singleton.
 */
package com.soltador.glassify;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.soltador.glassify.model.vo.GlassPropertyVo;
import com.soltador.glassify.model.vo.GridVo;
import com.soltador.glassify.model.vo.ImageDataVo;
import com.soltador.glassify.utils.GlassUtils;
import com.soltador.glassify.view.adapters.FavoriteAdapter;
import com.soltador.glassify.view.components.GlassView;
import com.soltador.glassify.view.dialogs.FavoriteDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoriteFragmentTest extends AppTestCase {

    static FavoriteDialog openDialog(PreviewActivity a, RecyclerView list, int i) {
        GridFragmentTest.cell(list, i).findViewById(R.id.grid_user_image).performClick();
        idle();
        // The dialog is looked up among the support fragments after idle(), and null is returned
        // when no FavoriteDialog is attached.
        for (Object f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoriteDialog) return (FavoriteDialog) f;
        }
        return null;
    }

    /** Drags with one finger from (x, y) by (dx, dy). */
    static void drag(View v, float x, float y, float dx, float dy) {
        PreviewActivityTest.send(v, MotionEvent.ACTION_DOWN, 0, x, y);
        PreviewActivityTest.send(v, MotionEvent.ACTION_MOVE, 20, x + dx, y + dy);
        PreviewActivityTest.send(v, MotionEvent.ACTION_UP, 40, x + dx, y + dy);
    }

    /**
     * Share of differing pixels, in the square around the turned glass, between a picture of the
     * dialog's photo box (or its thumbnail) and the favourite composed anew with that placement.
     */
    static float differAtGlass(Bitmap shown, FavoriteVo f, GlassPropertyVo g, View box) {
        Context c = box.getContext();
        // The user photo and glass bitmap are loaded from the favourite onto the two objects, so
        // the composition below has both images set.
        f.setBitmap(f.getUserBitmap(c));
        g.setGlassBitmap(f.getGlassBitmap(c));
        ImageDataVo composed = GlassUtils.getUserBitmapWithGlass(f, g, box.getWidth(), box.getHeight(), AppManager.ITEM_GRID_WIDTH);
        // A capture as wide as the box is compared with the full-size share image, and anything
        // narrower, such as a thumbnail, with the resized image. kx and ky scale box coordinates
        // into the capture's size.
        boolean full = shown.getWidth() == box.getWidth();
        float kx = shown.getWidth() / (float) box.getWidth(), ky = shown.getHeight() / (float) box.getHeight();
        // r is half the diagonal of the scaled glass bitmap, the farthest a corner can reach from
        // the centre at any angle. A 300x400 bitmap at scale 0.5 gives 0.5 * 500 / 2 = 125. The
        // square is then clamped to the capture's bounds.
        float r = g.getScale() * (float) Math.hypot(g.getBitmapWidth(), g.getBitmapHeight()) / 2;
        PointF p = g.getCenterPoint();
        return PreviewActivityTest.differ(shown, full ? composed.getBitmapShare() : composed.getBitmapResized(),
                (int) Math.max(0, (p.x - r) * kx), (int) Math.max(0, (p.y - r) * ky),
                (int) Math.min(shown.getWidth(), (p.x + r) * kx), (int) Math.min(shown.getHeight(), (p.y + r) * ky));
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
        // Turn the glass 10 degrees with two fingers before bookmarking it.
        View overlay = a.findViewById(R.id.face_overlay_container);
        PointF g = PreviewActivityTest.glassOf(a).getGlassData().getCenterPoint();
        // Both fingers start 40 pixels either side of the glass centre on a level line, then move
        // to the same 40-pixel radius at 10 degrees. The spread stays 80 pixels, so only the angle
        // changes. The second pointer's index is shifted into the action bits of POINTER_DOWN.
        float dx = 40 * (float) Math.cos(Math.toRadians(10)), dy = 40 * (float) Math.sin(Math.toRadians(10));
        PreviewActivityTest.send(overlay, MotionEvent.ACTION_DOWN, 0, g.x - 40, g.y);
        PreviewActivityTest.send(overlay, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10,
                g.x - 40, g.y, g.x + 40, g.y);
        PreviewActivityTest.send(overlay, MotionEvent.ACTION_MOVE, 20, g.x - dx, g.y - dy, g.x + dx, g.y + dy);
        PreviewActivityTest.send(overlay, MotionEvent.ACTION_UP, 30, g.x - dx, g.y - dy);
        // The turned glass is starred, then the glass at strip position 1 is picked and starred
        // too, which gives two favourites.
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
            // Every cell must end up with a rendered bitmap and the category title of the starred
            // glasses.
            assertNotNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.grid_user_image)).getDrawable()).getBitmap());
            assertEquals("Cat Eye", ((TextView) cell.findViewById(R.id.grid_category_name)).getText().toString());
        }
        GridFragmentTest.cell(list, 0).findViewById(R.id.btn_share).performClick();
        waitForTasks();
        waitForTasks();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a.getApplication()).getNextStartedActivity().getAction());

        FavoriteProxy favorites = FavoriteProxy.getInstance(a);
        FavoriteVo first = favorites.getFavoriteData().get(0);
        // The saved placement must keep the two-finger turn, about 10 degrees within half a
        // degree.
        assertEquals(10, first.getGlassPropertyVo().getDegree(), 0.5);
        FavoriteDialog dialog = openDialog(a, list, 0);
        ViewGroup box = dialog.getView().findViewById(R.id.parent_container);
        GlassView glass = (GlassView) box.getChildAt(1);
        // The dialog's photo box must redraw the saved favourite, with under 0.1% of pixels
        // differing around the glass.
        assertTrue(differAtGlass(GlassUtils.getBitmapFromView(box), first, first.getGlassPropertyVo(), box) < 0.001);
        PointF c = glass.getGlassData().getCenterPoint();
        drag(box, c.x, c.y, -90, -70);
        // With editing turned off, the box after a drag of (-90, -70) must match a composition
        // built from the glass's new data within 0.5%.
        glass.setEditable(false);
        assertTrue(differAtGlass(GlassUtils.getBitmapFromView(box), first, glass.getGlassData(), box) < 0.005);
        // A second drag by (10, 10) from the moved centre makes the net move (-80, -60). Back must
        // save this to the first favourite, along with a thumbnail that matches within 1%.
        drag(box, c.x - 90, c.y - 70, 10, 10);
        dialog.getView().findViewById(R.id.back_btn).performClick();
        waitForTasks();
        FavoriteVo row = favorites.getFavoriteData().get(0);
        PointF moved = row.getGlassPropertyVo().getCenterPoint();
        assertEquals(c.x - 80, moved.x, 0.5);
        assertEquals(c.y - 60, moved.y, 0.5);
        Bitmap thumb = BitmapFactory.decodeFile(row.getThumbnailPath());
        assertTrue(differAtGlass(thumb, row, row.getGlassPropertyVo(), box) < 0.01);

        // Unstarring the second cell removes it from both the grid and the proxy.
        GridFragmentTest.cell(list, 1).findViewById(R.id.favorite).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, favorites.getFavoriteData().size());
        dialog = openDialog(a, list, 0);
        // The dialog's star asks for confirmation, and only the positive button deletes the
        // favourite. Both the "favorite" and "fav_thumbnail" folders must then be empty.
        dialog.getView().findViewById(R.id.favorite).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_found).getVisibility());
        assertTrue(favorites.getFavoriteData().isEmpty());
        assertArrayEquals(new String[0], new File(a.getFilesDir(), "favorite").list());
        assertArrayEquals(new String[0], new File(a.getFilesDir(), "fav_thumbnail").list());
    }

    @Test
    public void aFavouriteStarredBeforeTheGlassIsPlacedListsAndDeletes() throws Exception {
        choosePreview(GlassTypes.EYEGLASSES, true, Category.CAT_EYE);
        PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        idle();
        // The first star is pressed before idleFor(1100) runs, and the saved favourite must have
        // no glass placement.
        a.findViewById(R.id.favorite).performClick();
        idleFor(1100);
        ((RecyclerView) a.findViewById(R.id.glasses_recycle_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        a.findViewById(R.id.favorite).performClick();
        a.findViewById(R.id.radio_star).performClick();
        waitForTasks();
        RecyclerView list = a.findViewById(R.id.grid_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        ArrayList<FavoriteVo> favorites = FavoriteProxy.getInstance(a).getFavoriteData();
        assertNull(favorites.get(0).getGlassPropertyVo());

        // A row recycled before its thumbnail is read shows nothing meanwhile, then its own image.
        ArrayList<GridVo> rows = new ArrayList<>();
        // Grid rows are built by hand from the stored favourites, so the adapter can be driven
        // directly with one holder.
        for (FavoriteVo f : favorites) {
            GridVo row = new GridVo();
            row.setFavoriteId(f.getId());
            row.setPhotoAbsolutePath(f.getPhotoPath(a));
            row.setGlassAbsolutePath(f.getGlassAbsolutePath(a));
            rows.add(row);
        }
        Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The second row carries a ready 4x4 image, which must be shown as the very same object
        // rather than a reloaded copy.
        rows.get(1).setRenderedImage(cached);
        RecyclerView.Adapter adapter = new FavoriteAdapter(a, rows, 0, 0);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        ImageView image = holder.itemView.findViewById(R.id.grid_user_image);
        adapter.bindViewHolder(holder, 1);
        // Rebinding the holder from row 1 to row 0 must clear the picture rather than keep row 1's
        // image.
        adapter.bindViewHolder(holder, 0);
        assertNull(image.getDrawable());
        adapter.bindViewHolder(holder, 1);
        waitForTasks();
        assertSame(cached, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // Row 0's load still stores its rendered image on the row, even though the holder has
        // moved away from it.
        assertNotNull(rows.get(0).getRenderedImage());

        FavoriteDialog dialog = openDialog(a, list, 0);
        dialog.getView().findViewById(R.id.favorite).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting the placement-less favourite through the dialog leaves one row.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
