/*
 * Screen where the user picks between sunglasses and eyeglasses before going on to the frame list.
 * The choice is kept in two places at once: the static AppManager.mGlassType, which later screens
 * read, and the IS_EYE_GLASS_SELECTED preference, which restores it on the next visit. onCreate
 * reads the preference and then replays a click on the matching container, so the highlight, the
 * shared type and the preference all start in step. The next button logs the type, writes the
 * preference again and opens FrameListActivity.
 */
package com.soltador.glassify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.ads.AdManager;
import com.soltador.common.utils.CommonUtil;
import com.soltador.common.utils.SharedPreference;
import com.soltador.glassify.model.enums.GlassTypes;
import com.soltador.glassify.utils.GALog;
import com.soltador.glassify.utils.GlassUtils;

public class GlassOptionChooseActivity extends AppBaseActivity implements View.OnClickListener{

    /**
     * Option artwork that onClick swaps between its normal and its selected drawable.
     */
    ImageView mImgSunGlass,mImgEyeGlass;
    /**
     * Labels whose backgrounds switch between the active and normal button shapes to mark the
     * current choice.
     */
    TextView mTxtSunGlass,mTxtEyeGlass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass_type_option);

        findViewById(R.id.back_btn).setOnClickListener(this);

        findViewById(R.id.back_btn).setOnClickListener(this);

        findViewById(R.id.next_btn).setOnClickListener(this);
        View sunGlassContainer = findViewById(R.id.sunglass_container);
        sunGlassContainer.setOnClickListener(this);
        View eyeGlassContainer = findViewById(R.id.eyeglass_container);
        eyeGlassContainer.setOnClickListener(this);
        mImgSunGlass = findViewById(R.id.sunglass_img);
        // Starts with the unselected aviator image, and the replayed click below sets the final
        // artwork for both options.
        mImgSunGlass.setImageResource(R.drawable.glass_category_aviator);
        mImgEyeGlass = findViewById(R.id.eyeglass_img);
        mTxtSunGlass = findViewById(R.id.sunglass_text);
        mTxtEyeGlass = findViewById(R.id.eyeglass_text);

        // The default of true means a first visit with no stored value starts on eyeglasses.
        boolean isEyeGlassSelected = SharedPreference.getBoolean(this,SharedPreference.IS_EYE_GLASS_SELECTED,true);
        AppManager.mGlassType = isEyeGlassSelected ? GlassTypes.EYEGLASSES : GlassTypes.SUNGLASSES;
        // Going through onClick reuses the styling code, so this call must come after the four
        // view fields are assigned. It also writes the same value back to the preference.
        onClick(isEyeGlassSelected ? eyeGlassContainer : sunGlassContainer);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads are refreshed only when neither the paid flag nor the watermark-free flag is set.
        if (!AppConstants.isPaidVersion && !AppConstants.isWatermarkFree) {
            CommonUtil.refreshAd(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases ad resources before the base class tears the screen down.
        AdManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.sunglass_container:
                mImgSunGlass.setImageResource(R.drawable.glass_category_aviator_selected);
                mImgEyeGlass.setImageResource(R.drawable.glass_category_pillowed_rectangle);

                mTxtSunGlass.setBackgroundResource(R.drawable.female_btn_active_bg);
                mTxtEyeGlass.setBackgroundResource(R.drawable.female_btn_normal_bg);

                // Later screens read this static field, so it changes as soon as a container is
                // tapped, not only when next is pressed.
                AppManager.mGlassType = GlassTypes.SUNGLASSES;

                SharedPreference.putBoolean(this,SharedPreference.IS_EYE_GLASS_SELECTED,false);

                break;
            case R.id.eyeglass_container:
                mImgEyeGlass.setImageResource(R.drawable.glass_category_pillowed_rectangle_selected);
                mImgSunGlass.setImageResource(R.drawable.glass_category_aviator);

                mTxtEyeGlass.setBackgroundResource(R.drawable.female_btn_active_bg);
                mTxtSunGlass.setBackgroundResource(R.drawable.female_btn_normal_bg);

                AppManager.mGlassType = GlassTypes.EYEGLASSES;

                SharedPreference.putBoolean(this,SharedPreference.IS_EYE_GLASS_SELECTED,true);

                break;

            case R.id.next_btn:
                // Example: after a tap on the sunglass container, mGlassType is SUNGLASSES and
                // GALog.SUN_GLASSES is sent. Any other type logs EYE_GLASSES.
                GlassUtils.trackEvent( AppManager.mGlassType == GlassTypes.SUNGLASSES? GALog.SUN_GLASSES:GALog.EYE_GLASSES);
                // Repeats the write done by the container cases, so the preference matches
                // mGlassType just before leaving.
                SharedPreference.putBoolean(this,SharedPreference.IS_EYE_GLASS_SELECTED,AppManager.mGlassType == GlassTypes.EYEGLASSES);

                startActivity(new Intent(this,FrameListActivity.class));
                break;
        }

    }
}
