/*
 * Shows a list of Category values as square cells, each with an icon and a name, and reports taps
 * to one optional listener. The cell size is worked out once in the constructor and applied to
 * every inflated cell. Binding stores each row's position as the item view's tag. The adapter
 * itself is the click listener for every cell and reads that tag back to find the tapped category.
 */
package com.soltador.glassify.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.glassify.AppManager;
import com.soltador.glassify.R;
import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.enums.FaceShape;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>
        implements
        View.OnClickListener {

    public interface OnItemSelectionListener{
        public void onItemSelected(Category category,int index);
    }

    private OnItemSelectionListener mListener;



    /**
     * The listener may be null or replaced at any time; while it is null, taps are ignored.
     */
    public void setOnItemSelectionListener(OnItemSelectionListener listener){
        this.mListener = listener;
    }
    Context mContext;

    public CategoryAdapter(Context context , ArrayList<Category> data , FaceShape faceShape) {
        mContext = context;
        mData = data ;
        // The size is computed once, so every cell created later by this adapter uses this same
        // value.
        mItemWidth = AppManager.getItemSize(context,0f,true);

        mFaceShape = faceShape;
    }

    final FaceShape mFaceShape;

    ArrayList<Category> mData;

    int mItemWidth;

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);

        CategoryViewHolder categoryViewHolder = new CategoryViewHolder(view);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Both width and height take mItemWidth, so every cell is square. Changing the returned
        // params object is enough, because the view is not yet attached.
        layoutParams.width = mItemWidth;
        layoutParams.height = mItemWidth;

        return categoryViewHolder;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        Category category = mData.get(position);
        holder.imageView.setImageResource(category.getResourceIdIcon());
        holder.textView.setText(category.getCategoryName());
        // The tag holds the position as of this bind; onClick unboxes it to index mData.
        holder.itemView.setTag( position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onClick(View view) {
        if(mListener != null){
            // The tag is the Integer set in onBindViewHolder. A view that was never bound would
            // have no tag to unbox.
            int index = (int) view.getTag();
            Category category = mData.get(index);
            mListener.onItemSelected(category ,index);
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {


        public CategoryViewHolder(View view) {
            super(view);
            this.view = view;
            imageView = (ImageView) view.findViewById(R.id.category_image);
            textView = (TextView) view.findViewById(R.id.category_title);

            // Every holder shares the adapter as its listener, and the holder itself keeps no
            // position.
            this.view.setOnClickListener(CategoryAdapter.this);
        }
        private ImageView  imageView;
        private TextView textView;

        private View view;


    }


}
