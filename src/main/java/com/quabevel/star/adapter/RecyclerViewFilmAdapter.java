/*
 * Adapts a list of movies to the item_film cell, showing each title and loading its stream_icon
 * poster with Glide. Each ViewHolder forwards its tap and adapter position to the one listener set
 * by setClickListener, and the owner maps that position back through getItem. Datachange replaces
 * the whole list and redraws it.
 */
package com.quabevel.star.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quabevel.star.R;
import com.quabevel.star.objects.Movie;

import java.util.ArrayList;

/**
 * Movie cells with title and poster; clicks go to the listener set with setClickListener.
 */
public class RecyclerViewFilmAdapter extends RecyclerView.Adapter<RecyclerViewFilmAdapter.ViewHolder> {

    private ArrayList<Movie> mData;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private final Context context;

    public RecyclerViewFilmAdapter(Context context, ArrayList<Movie> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_film, parent, false);
        // Lets D-pad focus land on each poster.
        view.setFocusable(true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(mData.get(position).getTitle());
        // Glide shows placeholder while the poster loads and placeholder_oops if the URL fails or
        // is missing.
        Glide.with(context).load(mData.get(position).getStream_icon()).centerCrop().error(R.drawable.placeholder_oops)
                .placeholder(R.drawable.placeholder).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps made before a listener is set are ignored.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Uses the same indexes as the positions passed to the listener, and is valid only for the
     * list now held.
     */
    public Movie getItem(int id) {
        return mData.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * notifyDataSetChanged redraws every cell, since no finer change is worked out.
     */
    public void Datachange(ArrayList<Movie> movies) {
        this.mData = movies;
        this.notifyDataSetChanged();
    }
}
