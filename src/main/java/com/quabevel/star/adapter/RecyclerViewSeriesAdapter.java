/*
 * Binds a list of series to RecyclerView rows, each showing title, genre, release date and a
 * poster image. On API levels above 23 the poster is loaded with Glide. Lower levels use Picasso,
 * either with the icon URL or, when it is null or empty, with the error drawable. Row clicks go
 * through the ViewHolder to an optional ItemClickListener along with the adapter position.
 * Datachange swaps in a new list, while clearData empties the current one.
 */
package com.quabevel.star.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quabevel.star.R;
import com.quabevel.star.objects.Serie;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerViewSeriesAdapter extends RecyclerView.Adapter<RecyclerViewSeriesAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so clearData also empties the list the caller passed in.
     */
    private ArrayList<Serie> mData ;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    // data is passed into the constructor
    public RecyclerViewSeriesAdapter(Context context, ArrayList<Serie> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
       this.context =context;
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerViewSeriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_film, parent, false);
        // Lets rows take focus during key navigation, not only touch.
        view.setFocusable(true);
        return new RecyclerViewSeriesAdapter.ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(RecyclerViewSeriesAdapter.ViewHolder holder, int position) {
        holder.name.setText(mData.get(position).getTitle());
        holder.type.setText(mData.get(position).getGenre());
        holder.date.setText(mData.get(position).getReleaseDate());
        // Glide is used above API 23 with no null or empty check on the icon; below that Picasso
        // is only given a non-empty path, because Picasso rejects empty path strings.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M ) {
           Glide.with(context).load(mData.get(position).getIcon()).centerCrop().error(R.drawable.placeholder_oops)
                    .placeholder(R.drawable.placeholder).into(holder.image);

        }else if(mData.get(position).getIcon() != null && !mData.get(position).getIcon().isEmpty()){
            Picasso.get().load(mData.get(position).getIcon()).fit().centerCrop().error(R.drawable.placeholder_oops)
                    .placeholder(R.drawable.placeholder).into(holder.image);
        }else{
            // With no icon, the error drawable is loaded directly and centred inside rather than
            // cropped, so the whole image stays visible.
            Picasso.get().load(R.drawable.placeholder_oops).fit().centerInside().error(R.drawable.placeholder_oops)
                    .placeholder(R.drawable.placeholder).into(holder.image);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name,date,type;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            date = itemView.findViewById(R.id.date);
            type = itemView.findViewById(R.id.type);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending;
            // it is passed to the listener unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public Serie getItem(int id) {
        // Indexes the current list directly, so an out-of-range id throws
        // IndexOutOfBoundsException.
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives click events on the rows
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Replaces the reference instead of copying, so a later clearData empties tempSerie itself;
     * every row is rebound.
     */
    public void Datachange(ArrayList<Serie> tempSerie) {
        this.mData = tempSerie ;
        this.notifyDataSetChanged();
    }

    public  void clearData(){
        mData.clear();
        this.notifyDataSetChanged();
    }
}
