/*
 * First choice screen, where the user picks female or male before going on to photo capture. The
 * selection is held in the static AppManager.isFemaleSelected, which other screens read, and
 * mirrored into the IS_FEMALE_SELECTED preference. onCreate restores the saved value (female by
 * default) and replays a click on the matching container, so the artwork and labels agree with it.
 * The next button opens PhotoCaptureActivity with isReset set, which makes that screen show a
 * default avatar instead of the stored photo.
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
import com.soltador.glassify.utils.GALog;
import com.soltador.glassify.utils.GlassUtils;

public class MainActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Gender artwork that onClick swaps between active and normal drawables.
     */
    ImageView mImgFemale,mImgMale;
    TextView mTxtFemale,mTxtMale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_next).setOnClickListener(this);
        View maleContainer = findViewById(R.id.male_container);
        maleContainer.setOnClickListener(this);
        View femaleContainer = findViewById(R.id.female_container);
        femaleContainer.setOnClickListener(this);;

        mImgMale = findViewById(R.id.male_img);
        mImgFemale = findViewById(R.id.female_img);
        mTxtMale = findViewById(R.id.male_text);
        mTxtFemale = findViewById(R.id.female_text);

        AppManager.isFemaleSelected = SharedPreference.getBoolean(this,SharedPreference.IS_FEMALE_SELECTED,true);
        // Must follow the view lookups above, because the container cases style those fields.
        onClick(AppManager.isFemaleSelected ? femaleContainer : maleContainer );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                Intent intentPhotoCapture = new Intent(this,PhotoCaptureActivity.class);
                // Tells PhotoCaptureActivity to show the default avatar for the chosen gender
                // rather than reload a stored photo.
                intentPhotoCapture.putExtra("isReset",true);
                startActivity(intentPhotoCapture);
                // Reports the gender from the static flag. Example: after a tap on the male
                // container the flag is false, so GALog.MALE is sent.
                GlassUtils.trackEvent(AppManager.isFemaleSelected ? GALog.FEMALE : GALog.MALE);
                break;
            case R.id.female_container:
                mImgFemale.setImageResource(R.drawable.gender_f_active);
                mImgMale.setImageResource(R.drawable.gender_m_normal);
                mTxtFemale.setBackgroundResource(R.drawable.female_btn_active_bg);
                mTxtMale.setBackgroundResource(R.drawable.female_btn_normal_bg);

                AppManager.isFemaleSelected = true;

                // Stored on every tap, so the choice survives even if the user leaves without
                // pressing next.
                SharedPreference.putBoolean(this,SharedPreference.IS_FEMALE_SELECTED,AppManager.isFemaleSelected);

                break;
            case R.id.male_container:
                mImgMale.setImageResource(R.drawable.gender_m_active);
                mImgFemale.setImageResource(R.drawable.gender_f_normal);
                mTxtMale.setBackgroundResource(R.drawable.female_btn_active_bg);
                mTxtFemale.setBackgroundResource(R.drawable.female_btn_normal_bg);

                AppManager.isFemaleSelected = false;
                SharedPreference.putBoolean(this,SharedPreference.IS_FEMALE_SELECTED,AppManager.isFemaleSelected);

                break;
        }
    }

    @Override
    protected void onResume() {
        // Ad refresh is skipped for paid or watermark-free builds. Here it runs before
        // super.onResume.
        if (!AppConstants.isPaidVersion && !AppConstants.isWatermarkFree) {
            CommonUtil.refreshAd(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Any exception from ad cleanup is swallowed, so super.onDestroy still runs.
        try {
            AdManager.onDestroy();
        }catch (Exception e){

        }

        super.onDestroy();
    }
}
