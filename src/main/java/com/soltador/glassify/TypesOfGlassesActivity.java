/*
 * Shows a pager of glass categories and, when the next button is pressed, stores the category for
 * the visible page in AppManager before opening PreviewActivity.
 */
package com.soltador.glassify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.view.adapters.GlassPagerAdapter;

public class TypesOfGlassesActivity extends Activity implements View.OnClickListener {
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glasses_types);
        findViewById(R.id.btn_next).setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new GlassPagerAdapter(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                int index = mViewPager.getCurrentItem();
                // The page index is used directly as a Category ordinal, so the adapter's page
                // order must follow the enum's declaration order; an index past the last constant
                // throws.
                AppManager.mSelectedCategory = Category.values()[index];
                startActivity(new Intent(this, PreviewActivity.class));
                break;

        }
    }
}
