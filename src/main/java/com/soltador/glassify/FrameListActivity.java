package com.soltador.glassify;

import android.os.Bundle;
import android.view.View;

import com.soltador.ads.AdManager;
import com.soltador.glassify.view.fragments.CategoryFragment;

/**
 * Lists the categories of the chosen glass type (CategoryFragment). It is PreviewActivity's
 * parent, so Up from the preview comes back here.
 */
public class FrameListActivity extends AppBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_list);

        findViewById(R.id.back_btn).setOnClickListener(this);

        // On re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, CategoryFragment.newInstance(AppManager.mGlassType))
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAd();
    }

    @Override
    protected void onDestroy() {
        AdManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }
}
