/*
 * Lists the categories available for one glass type as a grid. When one is tapped, it becomes the
 * app-wide selection and the app restarts into PreviewActivity. The type comes from newInstance's
 * arguments or, without them, from AppManager.mGlassType. The category list is queried from
 * GlassDAO for that type and the current gender flag. The selection is written both to the
 * AppManager globals and to SharedPreference.
 */
package com.soltador.glassify.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltador.analytics.FlurryAnalytics;
import com.soltador.common.utils.SharedPreference;
import com.soltador.glassify.AppManager;
import com.soltador.glassify.PreviewActivity;
import com.soltador.glassify.R;
import com.soltador.glassify.model.db.GlassDAO;
import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.enums.GlassTypes;
import com.soltador.glassify.utils.GALog;
import com.soltador.glassify.view.adapters.CategoryAdapter;

import java.util.ArrayList;

public class CategoryFragment extends Fragment implements CategoryAdapter.OnItemSelectionListener {

    /**
     * Defaults to the global type when the fragment is created. newInstance overrides it through
     * the setter and keeps it in the fragment arguments, which a fragment recreated by the system
     * reads back in onCreateView.
     */
    GlassTypes mGlassTypes = AppManager.mGlassType;

    /**
     * Kept after onCreateView so that onItemSelected can hand the same list to AppManager as the
     * filtered category set.
     */
    ArrayList<Category> uniqueCategory;

    public static CategoryFragment newInstance(GlassTypes types) {
        CategoryFragment categoryFragment = new CategoryFragment();
        categoryFragment.setGlassTypes(types);
        Bundle arguments = new Bundle();
        arguments.putSerializable("GLASS_TYPE", types);
        categoryFragment.setArguments(arguments);
        return categoryFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category, container, false);
        if (getArguments() != null) {
            mGlassTypes = (GlassTypes) getArguments().getSerializable("GLASS_TYPE");
        }
        // Queried synchronously each time the view is built; the adapter also receives the
        // selected face shape.
        uniqueCategory = GlassDAO.getInstance(getActivity()).getUniqueCategory(mGlassTypes, AppManager.isFemaleSelected);
        CategoryAdapter adapter = new CategoryAdapter(getActivity(), uniqueCategory, AppManager.mSelectedFaceShape);
        adapter.setOnItemSelectionListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_recycler_view);
        recyclerView.setAdapter(adapter);
        int span = AppManager.getSpan(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), span, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    public void setGlassTypes(GlassTypes glassTypes) {
        this.mGlassTypes = glassTypes;
    }

    @Override
    public void onItemSelected(Category category, int categoryIndex) {

        // All globals are set before the writes below, because those writes read their values back
        // from AppManager.
        AppManager.mFilterCategoryByGlassType = uniqueCategory;
        AppManager.mSelectedCategory = category;
        AppManager.mCategoryCurrentIndex = categoryIndex;
        //Reset glass index for every category change
        AppManager.mGlassIndex = 0;
        // The fragment's own type becomes the global one, so choosing a category here also
        // switches the app to this fragment's glass type.
        AppManager.mGlassType = mGlassTypes;
        //Save category data
        SharedPreference.putString(getActivity(), SharedPreference.CATEGORY_NAME, AppManager.mSelectedCategory.getCategoryName());
        SharedPreference.putInt(getActivity(), SharedPreference.CATEGORY_INDEX, AppManager.mCategoryCurrentIndex);
        SharedPreference.putInt(getActivity(), SharedPreference.GLASS_INDEX, AppManager.mGlassIndex);
        try {
            // Analytics failures are ignored so they never block the navigation below.
            FlurryAnalytics.trackFlurryEvent(GALog.CATEGORY,"Name",category.getCategoryName());
        } catch (Exception e) {
        }

        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the current task and starts
        // PreviewActivity as the only one, so back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);


    }
}
