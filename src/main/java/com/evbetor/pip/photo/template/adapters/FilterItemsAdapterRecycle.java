/*
 * Supplies a RecyclerView with one thumbnail per GPU filter: binding a row renders the shared
 * bitmap through the filter at that position and shows the result. Callers pass the bitmap and the
 * filter list together through setFilteredImages, which rebinds every row. A tap on a thumbnail is
 * forwarded with its row position to the click listener. That listener is a static field, so the
 * listener from the most recently constructed adapter receives clicks from the holders of every
 * instance.
 */
package com.evbetor.pip.photo.template.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbetor.pip.photo.template.R;
import com.evbetor.pip.photo.template.gpuimage.GPUImage;
import com.evbetor.pip.photo.template.gpuimage.GPUImageFilter;

import java.util.ArrayList;

public class FilterItemsAdapterRecycle extends
        RecyclerView.Adapter<FilterItemsAdapterRecycle.ViewHolder> implements
        View.OnClickListener {
    ArrayList<GPUImageFilter> filters;
    Context context;
    Bitmap bmp;
    
    public LayoutInflater mInflater;
    
    /**
     * Static, so each constructor call replaces the listener for all adapters of this class.
     */
    private static RecyclerViewClickListener itemListener;
    
    public interface RecyclerViewClickListener {
        public void recyclerViewListClicked(View v, int position);
    }
    
    public FilterItemsAdapterRecycle(Context c, RecyclerViewClickListener itemListener) {
        context = c;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemListener = itemListener;
        
        // Starts empty so getItemCount returns 0 while bmp is still null, because onBindViewHolder
        // reads bmp for every row it binds.
        filters = new ArrayList<GPUImageFilter>();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filters_item, parent, false);
        
        ViewHolder holder = new ViewHolder(sView);
        
        return holder;
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new GPUImage is built on each bind, so scrolling back to a row renders its filter
        // again rather than reusing an earlier result.
        GPUImage gpuImage = new GPUImage(context, holder.picture);
        gpuImage.setImage(bmp);
        gpuImage.setFilter(filters.get(position));
        
        Log.v("FILTER_TEST", position + ", " + bmp.getWidth() + "x" + bmp.getHeight());
        
        holder.picture.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
    }
    
    @Override
    public int getItemCount() {
        return filters.size();
    }
    
    @Override
    public long getItemId(int position) {
        // Every row reports the same id 0, so ids cannot distinguish rows.
        return 0;
    }
    
    @Override
    public void onClick(View v) {
    
    }
    
    /**
     * The caller's list is stored by reference, and notifyDataSetChanged makes every visible row
     * re-render its filter against the new bitmap.
     */
    public void setFilteredImages(Bitmap b, ArrayList<GPUImageFilter> f) {
        bmp = b;
        filters = f;
        notifyDataSetChanged();
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView picture;
        
        public ViewHolder(View itemView) {
            super(itemView);
            
            picture = (ImageView) itemView.findViewById(R.id.imgQueue);
            picture.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v){
            // The position lets the listener index the same filter list this adapter binds from.
            itemListener.recyclerViewListClicked(v, this.getPosition());
        }
    }
}
