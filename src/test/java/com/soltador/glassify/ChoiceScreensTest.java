/*
 * Drives the two choice screens with clicks and checks where each choice is kept. The gender pick
 * is stored under a shared-preference key, and a rebuilt MainActivity shows it again. The
 * glass-type pick is stored both as a preference and in AppManager.mGlassType. Each test reads the
 * next started Intent through Robolectric's shadow to learn which screen the Next button opens.
 */
package com.soltador.glassify;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.soltador.common.utils.SharedPreference;
import com.soltador.glassify.model.enums.GlassTypes;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ChoiceScreensTest extends AppTestCase {

    /**
     * Returns the resource id that the ImageView's drawable was created from, so tests compare
     * which picture is shown by id rather than by pixels.
     */
    private static int shown(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void maleThenNextIsSavedAndShowsTheMensAvatar() throws Exception {
        usePhoto("earlier.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.male_container).performClick();
        main.findViewById(R.id.btn_next).performClick();
        // The default of true makes this fail when the key was never written, not only when female
        // was stored.
        assertFalse(SharedPreference.getBoolean(main, "IS_FEMALE_SELECTED", true));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoCaptureActivity.class.getName(), next.getComponent().getClassName());
        PhotoCaptureActivity capture = Robolectric.buildActivity(PhotoCaptureActivity.class, next).setup().get();
        assertEquals(R.drawable.default_avatar_men, shown(capture, R.id.image_view));
        // A fresh MainActivity must restore the saved choice: the male image active and the female
        // image normal.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.gender_m_active, shown(again, R.id.male_img));
        assertEquals(R.drawable.gender_f_normal, shown(again, R.id.female_img));
    }

    @Test
    public void sunglassesThenNextIsSavedAndOpensTheFrameList() {
        GlassOptionChooseActivity choose = Robolectric.buildActivity(GlassOptionChooseActivity.class).setup().get();
        choose.findViewById(R.id.sunglass_container).performClick();
        // The clicked tile must switch to its selected drawable before Next is pressed.
        assertEquals(R.drawable.glass_category_aviator_selected, shown(choose, R.id.sunglass_img));
        choose.findViewById(R.id.next_btn).performClick();
        // The same default-true check proves that the eyeglass flag was written as false.
        assertFalse(SharedPreference.getBoolean(choose, "IS_EYE_GLASS_SELECTED", true));
        assertEquals(GlassTypes.SUNGLASSES, AppManager.mGlassType);
        assertEquals(FrameListActivity.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }
}
