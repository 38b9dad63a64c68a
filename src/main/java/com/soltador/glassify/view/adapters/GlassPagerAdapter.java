/*
 * Builds one pager page per Category value, in enum declaration order, showing that category's
 * glasses image and name. The pager uses each page view itself as the page key, adding it in
 * instantiateItem and removing it in destroyItem.
 */
package com.soltador.glassify.view.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.glassify.R;
import com.soltador.glassify.model.enums.Category;

public class GlassPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflator;

    public GlassPagerAdapter(Context context) {

        mContext = context;

        mLayoutInflator = LayoutInflater.from(this.mContext);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        // The cast requires the root of item_pager_category to be a ViewGroup.
        ViewGroup view = (ViewGroup) mLayoutInflator.inflate(R.layout.item_pager_category, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.pager_category_glass);
        TextView categoryName = (TextView) view.findViewById(R.id.pager_category_name);
        TextView categoryDescription = (TextView) view.findViewById(R.id.pager_category_description);

        // getCount returns the same length as values(), so position always indexes a valid
        // category.
        Category cat = Category.values()[position];
        // This uses getResourceId, while the category list cells use getResourceIdIcon.
        imageView.setImageResource(cat.getResourceId());
        categoryName.setText(cat.getCategoryName());
        // The page must be in the container before it is returned; destroyItem removes this same
        // object.
        container.addView(view);

        return view;
    }


    @Override
    public int getCount() {
        return Category.values().length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The key returned by instantiateItem is the view itself, so comparing by identity is
        // enough.
        return view == object;

    }
}
