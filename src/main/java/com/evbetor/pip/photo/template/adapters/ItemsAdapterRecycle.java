/*
 * Feeds a RecyclerView with a fixed number of preview thumbnails, taking the count from the
 * number_of_pips string resource. In mode 0 each row loads the drawable named prev_ followed by
 * its position through the Universal Image Loader singleton, which the constructor configures.
 * Taps are forwarded with the row position to a listener held in a static field, shared by every
 * instance.
 */
package com.evbetor.pip.photo.template.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evbetor.pip.photo.template.R;

public class ItemsAdapterRecycle extends
        RecyclerView.Adapter<ItemsAdapterRecycle.ViewHolder> implements
        View.OnClickListener {
    Context context;
    int mode;
    
    public LayoutInflater mInflater;
    
    /**
     * Static, so constructing another adapter redirects clicks from every existing holder to the
     * new listener.
     */
    private static RecyclerViewClickListener itemListener;
    
    ImageLoader imageLoader;
    ImageLoaderConfiguration config;
    DisplayImageOptions options;
    
    public interface RecyclerViewClickListener {
        public void recyclerViewListClicked(View v, int position);
    }
    
    public ItemsAdapterRecycle(Context c, RecyclerViewClickListener itemListener, int mode) {
        this.mode = mode;
        context = c;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemListener = itemListener;
        
        config = new ImageLoaderConfiguration.Builder(context).build();
        
        // With memory and disc caching both off, each bind loads the drawable again.
        // considerExifParams makes the loader honour EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .build();
        
        // INSTANTIATE UNIVERSAL IMAGE LOADER
        ImageLoader.getInstance().init(config);
        
        // ImageLoader.getInstance returns the shared singleton, so every adapter works through the
        // same loader.
        imageLoader = ImageLoader.getInstance();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item, parent, false);
        
        ViewHolder holder = new ViewHolder(sView);
        
        return holder;
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Other modes bind nothing, so a recycled holder keeps whatever image it showed before.
        if (mode == 0) {
            int identif = context.getResources().getIdentifier("prev_" + String.valueOf(position), "drawable", context.getPackageName());
            imageLoader.displayImage("drawable://" + identif, holder.picture, options);
        }
    }
    
    @Override
    public int getItemCount() {
        // A non-numeric resource value throws NumberFormatException. For a value of 12, positions
        // 0 to 11 map to prev_0 through prev_11.
        return Integer.parseInt(context.getString(R.string.number_of_pips));
    }
    
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public void onClick(View v) {
    
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView picture;
        
        public ViewHolder(View itemView) {
            super(itemView);
            
            picture = (ImageView) itemView.findViewById(R.id.list_item_image);
            picture.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v){
            // Sends the holder's position so the listener can tell which preview was chosen.
            itemListener.recyclerViewListClicked(v, this.getPosition());
        }
    }
}
