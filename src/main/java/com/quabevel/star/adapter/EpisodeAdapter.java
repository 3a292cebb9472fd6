/*
 * Adapts a list of episodes to the item_film cell. Each row shows the episode title, an "S<season>
 * E<episode>" label and the poster of the series passed to the constructor, because Episode has no
 * image field. Taps go from each ViewHolder to the one listener set with setClickListener, and
 * Datachange swaps in a whole new list.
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
import com.quabevel.star.objects.Episode;
import com.quabevel.star.objects.Serie;

import java.util.ArrayList;

/**
 * Episode cells with title, season and episode number, under the series' poster; clicks go to the
 * listener set with setClickListener.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.ViewHolder> {

    private ArrayList<Episode> mData;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private final Context context;
    private final Serie serie;

    public EpisodeAdapter(Context context, ArrayList<Episode> data, Serie serie) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.serie = serie;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_film, parent, false);
        // Focusable so that a remote's D-pad can move between cells.
        view.setFocusable(true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Episode episode = mData.get(position);
        holder.name.setText(episode.getTitle());
        // With season "2" and episode "5" this reads "S2 E5". The strings are shown as sent, so a
        // missing value shows as "null".
        holder.type.setText("S" + episode.getSeason_num() + " E" + episode.getEpisode_num());
        // Every cell loads the same series icon. Glide shows placeholder while loading and
        // placeholder_oops if the load fails.
        Glide.with(context).load(serie.getIcon()).centerCrop().error(R.drawable.placeholder_oops)
                .placeholder(R.drawable.placeholder).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name, type;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            type = itemView.findViewById(R.id.type);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so it matches the list held then; taps made before
            // a listener is set are dropped.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public Episode getItem(int id) {
        return mData.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Keeps the caller's list itself rather than a copy, and notifyDataSetChanged rebinds every
     * visible cell.
     */
    public void Datachange(ArrayList<Episode> episodes) {
        this.mData = episodes;
        this.notifyDataSetChanged();
    }
}
