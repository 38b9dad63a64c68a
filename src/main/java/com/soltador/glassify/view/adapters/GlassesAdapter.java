package com.soltador.glassify.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltador.glassify.R;
import com.soltador.glassify.model.vo.GlassesVo;

import java.util.ArrayList;

/**
 * Simple GlassesAdapter for showing Glasses
 *
 * @see com.soltador.glassify.model.vo.GlassesVo
 */
public class GlassesAdapter extends  RecyclerView.Adapter<GlassesAdapter.GlassViewHolder> {


    /**
     * Currently Selected Index
     */
    public static int mSelectedIndex = -1;

    /**
     * List of glasses in Category
     */
    private ArrayList<GlassesVo> mGlassList;
    private Context mContext;

    /**
     * When an item is clicked callback
     */
    private AdapterView.OnItemClickListener listener;


    /**
     * Items View Holder
     */
    public class GlassViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgGlass;
        private View view;
        public LinearLayout bgContainer;

        /**
         * Public constuctor to get all the view instances
         *
         * @param view Glasses List Layout
         */
        public GlassViewHolder(View view) {
            super(view);
            imgGlass = (ImageView) view.findViewById(R.id.img_glass);
            bgContainer = (LinearLayout) view.findViewById(R.id.glass_container);
            this.view = view;
        }


        /**
         * Custom Method to set Click Listener
         *
         * @param listener OnClick Listener
         */
        public void setOnClickListener(View.OnClickListener listener) {
            view.setOnClickListener(listener);
        }
    }


    /**
     * onCreate and apply layout for the adapter
     */
    @Override
    public GlassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_glass_list, parent, false);

        return new GlassViewHolder(itemView);
    }


    /**
     * Constructor to initialize the adapter
     */
    public GlassesAdapter(Context context, ArrayList<GlassesVo> glassList) {
        mContext = context;
        mGlassList = glassList;
    }

    /**
     * Binds the glass at the given position to the ViewHolder
     */
    @Override
    public void onBindViewHolder(GlassViewHolder holder, final int position) {
        GlassesVo glass = mGlassList.get(position);

        // The thumbnail comes from GlassesVo.getThumbnail on every bind, on the thread that binds.
        holder.imgGlass.setImageBitmap(glass.getThumbnail(mContext));
        // mSelectedIndex is static, so every GlassesAdapter instance shares it. At -1 it matches
        // no position and nothing is highlighted. Changing it redraws nothing until rows are
        // rebound.
        if (position == mSelectedIndex) {

            holder.view.setBackgroundResource(R.drawable.item_glass_selected_bg);


        } else {

            // Holders are recycled, so a row that was once selected must be cleared here or it
            // keeps the highlight.
            holder.view.setBackgroundColor(Color.TRANSPARENT);
        }

        // A fresh listener per bind captures this bind's position. The next bind replaces it.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // RecyclerView is not an AdapterView, so the parent is passed as null and the
                    // id as 0. Listeners should rely only on the view and the position.
                    listener.onItemClick(null, v, position, 0L);
                }
            }
        });
    }

    /**
     * Get List Size
     */
    @Override
    public int getItemCount() {
        return mGlassList.size();
    }


    /**
     * Method to get Item on position
     *
     * @param i Position
     */
    public GlassesVo getItem(int i) {

        // Like ArrayList.get, throws for an index outside 0..getItemCount()-1.
        return mGlassList.get(i);
    }

    /**
     * Method to Set {@link android.widget.AdapterView.OnItemClickListener} for List
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {

        this.listener = listener;
    }
}
