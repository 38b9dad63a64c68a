/*
 * Shows grid items, each with an image, a category label, a favorite checkbox and a share button.
 * It binds the image straight from the item's cached rendered bitmap and does no loading of its
 * own. It defines GridAdapterListener, which both this adapter and the favorites adapter report
 * to. Each clickable child is tagged with its row position at bind time, and one onClick picks the
 * action from the view id.
 */
package com.soltador.glassify.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.glassify.AppManager;
import com.soltador.glassify.R;
import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.vo.GridVo;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder>
                           implements View.OnClickListener {

    private Context mContext;
    private GridAdapterListener mListener;
    private ArrayList<GridVo> mData;
    private LayoutInflater mLayoutInflater;


    public void setListener(GridAdapterListener listener) {
        this.mListener = listener;
    }

    public GridAdapter(Context context, ArrayList<GridVo> data) {
        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);
        mData = data;

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view =  mLayoutInflater.inflate(R.layout.item_grid_list, parent, false);

        Holder favoriteHolder = new Holder(view);

        ViewGroup.LayoutParams params = favoriteHolder.userImage.getLayoutParams();
        // Only the image width is fixed; the height wraps, so it follows the bitmap's aspect
        // ratio.
        params.width = AppManager.ITEM_GRID_WIDTH;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        favoriteHolder.userImage.setLayoutParams(params);

        return favoriteHolder;
    }



    @Override
    public void onBindViewHolder(Holder holder, int position) {

        GridVo grid = mData.get(position);

        // Nothing is loaded here, so the rendered image must already be set on the item. A null
        // image leaves the cell blank.
        holder.userImage.setImageBitmap(grid.getRenderedImage() );

        Category category = grid.getCategory();
        if(category != null){
            holder.category.setText(category.getCategoryName());
        }else{
            // Setting empty text clears a label left over from the row this view was recycled
            // from.
            holder.category.setText("");
        }


        // setChecked does not fire the click listener, so rebinding never reports a bookmark
        // change.
        holder.favorite.setChecked(grid.isStared());
        holder.favorite.setTag(position);
        holder.share.setTag(position);
        holder.userImage.setTag(position);
        holder.favorite.setEnabled(grid.isEnableFavorite());
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer position from the most recent bind of this view.
        int position = (int) view.getTag();

        GridVo grid = null ;

        // A position outside the list, or a null list, makes the click return silently.
        try{
             grid = mData.get(position);
        }catch (Exception ex){
            return;
        }

        switch (view.getId()) {
            case R.id.btn_share:
                if(mListener != null)
                    mListener.onShareHandler(grid);
                break;
            case R.id.favorite:
                // The checkbox has already toggled, so this is the new state. It is stored on the
                // item even when no listener is set.
                boolean isChecked = ((CheckBox) view).isChecked();
                grid.setStared(isChecked);
                if(mListener != null)
                    mListener.onBookmarkHandler(grid,position,isChecked);
                break;
            case R.id.grid_user_image:
                if(mListener != null)
                    mListener.onGridItemClick(grid , position);
                break;
        }

    }

    /**
     * Both grid adapters call back through this interface. onBookmarkHandler receives the new
     * checked state after the item has been updated.
     */
    public interface GridAdapterListener{

        void onShareHandler(GridVo gridVo);
        void onBookmarkHandler(GridVo gridVo,int position , boolean isBookmarked);
        void onGridItemClick(GridVo gridVo , int position);

    }



    class Holder extends RecyclerView.ViewHolder {

        protected View view;
        protected ImageView userImage;
        protected CheckBox favorite;
        protected ImageButton share;
        protected TextView category;

        public Holder(View itemView) {
            super(itemView);

            view = itemView;
            userImage = (ImageView) view.findViewById(R.id.grid_user_image);
            // The adapter serves as the single listener for the image, the checkbox and the share
            // button; the category label is not clickable.
            userImage.setOnClickListener(GridAdapter.this);

            favorite = (CheckBox) view.findViewById(R.id.favorite);
            favorite.setOnClickListener(GridAdapter.this);

            share = (ImageButton) view.findViewById(R.id.btn_share);
            share.setOnClickListener(GridAdapter.this);

            category = (TextView) view.findViewById(R.id.grid_category_name);
        }
    }

}
