/*
 * Binds each thumbnail item to a row showing its bitmap and label, and tracks one selected
 * position whose label is drawn in a brighter color. A tap on a thumbnail image passes the item's
 * filter to the click listener, records its name for analytics and in FiltersActivity, moves the
 * selection there and rebinds every row.
 */
package com.lordania.contactphoto;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordania.contactphoto.util.Analytics;

import java.util.List;

public class ThumbnailsAdapter extends RecyclerView.Adapter {

    private List<d7.a_2> items;
    private ThumbnailClickListener listener;
    private Context context;
    /**
     * Index of the highlighted row; it starts at 0, so the first item is highlighted until a
     * thumbnail is tapped.
     */
    private int selectedPosition = 0;

    public interface ThumbnailClickListener {
        void onFilterClicked(b7.a_2 filter);
    }

    ThumbnailsAdapter(Context context, List<d7.a_2> list, ThumbnailClickListener thumbnailClickListener) {
        this.context = context;
        this.items = list;
        this.listener = thumbnailClickListener;
    }
	
	//------- ViewHolder--------------------------
	class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        TextView nameView;

        ThumbnailViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.thumbnail);
            nameView = view.findViewById(R.id.filter_name);
            // Taps on the row outside the image only log; selection is handled by the image
            // listener set in bindItem.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("***ThumbnailsAdapter", "onClick: single View Clicked");
                }
            });
        }
    }
	
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
        bindItem(holder,i);
    }

    public void bindItem(ThumbnailViewHolder holder, int i){
        final d7.a_2 item = items.get(i);
        holder.thumbnailView.setImageBitmap(item.b);
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFilterClicked(item.c);
                Analytics.logCategoryEvent("selectFilter", item.c.b());
                FiltersActivity.setFilterName(item.c.b());
                // Storing the position and then calling notifyDataSetChanged rebinds all rows, so
                // the old selection loses its brighter color and the new one gains it.
                selectedPosition = i;
                notifyDataSetChanged();
            }
        });
        holder.nameView.setText(item.a);
        // whiteFaded marks the selected row and whiteMoreFaded every other row; both branches set
        // a color because a recycled holder keeps the one from its last bind.
        if (selectedPosition == i)
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.whiteFaded));
		else
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.whiteMoreFaded));
    }

	
    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.thumbnail_list_item, viewGroup, false);
        return new ThumbnailViewHolder(itemView);
    }

}
