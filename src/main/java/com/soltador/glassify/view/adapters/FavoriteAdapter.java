/*
 * Shows saved items as grid cells, each with an image, a category label, a favorite checkbox and a
 * share button. Taps are reported through the GridAdapter.GridAdapterListener interface. Images
 * are decoded off the main thread by LoadImage from the item's thumbnail path, and the result is
 * cached on the GridVo. Each clickable child is tagged with its row position at bind time. A
 * single onClick reads that tag and picks the action from the view id.
 */
package com.soltador.glassify.view.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.soltador.glassify.utils.GlassUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.Holder>
                           implements View.OnClickListener {

    private Context mContext;
    private GridAdapter.GridAdapterListener mListener;
    private ArrayList<GridVo> mData;
    private LayoutInflater mLayoutInflater;
    private int mAppWidth;
    private int mAppHeight;


    /**
     * With no listener, taps do nothing, except that the favorite checkbox still updates the
     * item's stared flag.
     */
    public void setListener(GridAdapter.GridAdapterListener listener) {
        this.mListener = listener;
    }

    public FavoriteAdapter(Context context, ArrayList<GridVo> data , int width , int height) {
        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);
        mData = data;
        mAppWidth = width;
        mAppHeight =height;

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view =  mLayoutInflater.inflate(R.layout.item_grid_list, parent, false);

        Holder favoriteHolder = new Holder(view);

        // Only the image width is fixed, to ITEM_GRID_WIDTH. The height wraps, so it follows the
        // bitmap's aspect ratio.
        ViewGroup.LayoutParams params = favoriteHolder.userImage.getLayoutParams();
        params.width = AppManager.ITEM_GRID_WIDTH;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        favoriteHolder.userImage.setLayoutParams(params);

        return favoriteHolder;
    }



    @Override
    public void onBindViewHolder(Holder holder, int position) {

        GridVo grid = mData.get(position);

        // The photo and glass paths must both be non-empty before any image work is done, while
        // the task itself decodes from the thumbnail path.
        if(!TextUtils.isEmpty(grid.getPhotoAbsolutePath()) && !TextUtils.isEmpty(grid.getGlassAbsolutePath())){
            if(grid.getRenderedImage() == null) {
                // A new task starts on every bind while no rendered image is cached. Once
                // onPostExecute stores the bitmap, later binds set it directly. Meanwhile the
                // view shows nothing rather than the image of the row it was recycled from.
                holder.userImage.setImageDrawable(null);
                LoadImage loadImage = new LoadImage(holder.userImage ,grid );
                loadImage.execute();
            }else{
                holder.userImage.setImageBitmap(grid.getRenderedImage());
            }
        }

        Category category = grid.getCategory();
        if(category != null){
            holder.category.setText(category.getCategoryName());
        }else{
            // Setting empty text clears a label left over from the row this view was recycled
            // from.
            holder.category.setText("");
        }


        holder.favorite.setChecked(grid.isStared());
        // All three clickable views carry the position, because onClick receives only the view.
        holder.favorite.setTag(position);
        holder.share.setTag(position);
        holder.userImage.setTag(position);
        // Favoriting can be disabled for each item, and the checkbox still shows the stored state.
        holder.favorite.setEnabled(grid.isEnableFavorite());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // The tag is the position from the most recent bind of this view.
        int position = (int) view.getTag();

        GridVo grid = null ;

        // A position outside the list, such as after the list shrank, makes the click return
        // silently. So does a null list.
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
                // The checkbox has already toggled by the time the click arrives, so this reads
                // the new state. The state is written to the item before the listener hears of it.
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
     * Decodes one item's thumbnail on a background thread and delivers it on the main thread.
     * onPostExecute reaches the view only through the weak reference, so it does nothing once that
     * view has been collected.
     */
    class LoadImage extends AsyncTask<Void, Void, Bitmap>{

        WeakReference<ImageView> imageViewReference;
        ImageView imageView;
        GridVo gridVo;

        public LoadImage(ImageView imgView , GridVo grid) {
            this.imageViewReference = new WeakReference<>(imgView);
            this.imageView = imgView;
            gridVo = grid;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {

            // The bitmap may be null; onPostExecute treats null as a failed load.
            return GlassUtils.getBitmap(gridVo.getThumbnailPath());

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A cancelled task's result is dropped, the same as a failed load.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {


                ImageView iV = imageViewReference.get();
                if (iV != null) {
                    // A null bitmap leaves both the cache and the view untouched, so the next bind
                    // tries again. A view since rebound to another row keeps that row's image.
                    if (bitmap != null) {
                        gridVo.setRenderedImage(bitmap);
                        // The view is updated only if its tag still matches the item's current
                        // index. For example, a task started for row 3 whose view was rebound to
                        // row 7 sees a tag of 7 against an index of 3, and skips the update. An
                        // item no longer in the list gives -1, which never matches.
                        if (iV.getTag().equals(mData.indexOf(gridVo)))
                            iV.setImageBitmap(bitmap );

                    }
                }
            }
        }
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
            userImage.setOnClickListener(FavoriteAdapter.this);
            favorite = (CheckBox) view.findViewById(R.id.favorite);
            favorite.setOnClickListener(FavoriteAdapter.this);
            share = (ImageButton) view.findViewById(R.id.btn_share);
            share.setOnClickListener(FavoriteAdapter.this);
            category = (TextView) view.findViewById(R.id.grid_category_name);
        }
    }

}
