/*
 * A Robolectric test checks that TypesOfGlassesActivity's pager has one page per Category and that
 * each page, when selected without animation, shows its category's name. It then flings left from
 * the first page, presses the next button, and expects BROWLINE stored in
 * AppManager.mSelectedCategory and PreviewActivity started next.
 */
package com.soltador.glassify;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.soltador.glassify.model.enums.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TypesOfGlassesActivityTest extends AppTestCase {

    @Test
    public void pagesFollowTheCategoriesAndNextOpensTheSwipedOne() {
        TypesOfGlassesActivity activity = Robolectric.buildActivity(TypesOfGlassesActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(Category.values().length, pager.getAdapter().getCount());
        // Walking down from the last page ends on page 0, so the fling below starts from the first
        // page.
        for (int i = Category.values().length - 1; i >= 0; i--) {
            pager.setCurrentItem(i, false);
            idle();
            assertEquals(Category.values()[i].getCategoryName(), shownName(pager));
        }
        long time = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float[] xs = {300, 250, 150, 50}; // a fling to the left
        for (int i = 0; i < xs.length; i++) {
            // The first event is DOWN, the last UP and the rest MOVE, so x goes 300 to 50 over 60
            // ms in 20 ms steps.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, action, xs[i], y, 0));
        }
        idle();
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(Category.BROWLINE, AppManager.mSelectedCategory);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The name on the page that fills the pager now.
     */
    private static String shownName(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge matches the pager's scroll offset is the one filling it;
            // null means none matched, failing the assertion.
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.pager_category_name)).getText().toString();
            }
        }
        return null;
    }
}
