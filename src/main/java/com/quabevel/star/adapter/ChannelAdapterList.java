/*
 * Renders a list of channels as rows that show a 1-based row number, the channel's stream name and
 * a favourite icon. getView reuses recycled rows through a ViewHolder kept in the row's tag. The
 * fav icon shows when the row is the selected position or when its stream id matches an entry in
 * the favourites list. The Datachange overloads change the selection, swap the list's contents, or
 * just redraw the rows.
 */
package com.quabevel.star.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevel.star.R;
import com.quabevel.star.objects.Channel;

import java.util.List;

public class ChannelAdapterList extends ArrayAdapter<Channel> {
    Context mContext;
    /**
     * Row position whose fav icon is forced visible; set by Datachange(int) and reset to 0 when
     * the list contents are replaced.
     */
    int selectedPos ;
    private List<Channel> dataSet;
    /**
     * Matched against rows by stream id only; null or empty means no row counts as a favourite.
     */
    private List<Channel> favorites;
    private int lastPosition = -1;

    public ChannelAdapterList(List<Channel> data, Context context, int selectedPos,
                              List<Channel> favorites) {
        super(context, R.layout.list_item, data);
        this.dataSet = data;
        this.mContext = context;
        this.selectedPos = selectedPos;
        this.favorites = favorites;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Channel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        // Child views are looked up once per inflated row and cached in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_item, parent, false);
            viewHolder.image = convertView.findViewById(R.id.imageView);
            viewHolder.fav = convertView.findViewById(R.id.fav);
            viewHolder.title = convertView.findViewById(R.id.textView);
            viewHolder.number = convertView.findViewById(R.id.number);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        lastPosition = position;
        // The position is stored on the fav view so the selection check and ExistChaine read the
        // row index back from it.
        viewHolder.fav.setTag(position);

        // Example: with selectedPos 3, only the row at position 3 passes this check; other rows
        // stay invisible here unless the favourite check below shows them.
        if (selectedPos  == (int) viewHolder.fav.getTag()){
            viewHolder.fav.setVisibility(View.VISIBLE);
        }else{
            viewHolder.fav.setVisibility(View.INVISIBLE);
        }

        // Adding "" turns the number into a String, so setText does not treat the int as a
        // resource id; position 0 shows "1".
        viewHolder.number.setText(position+1+"");
        viewHolder.title.setText(dataModel.getStream_name());
        // A favourite row is made visible whatever the selection; a non-favourite keeps the
        // visibility set above but gets the add icon.
        if(ExistChaine((Integer) viewHolder.fav.getTag())){
            viewHolder.fav.setVisibility(View.VISIBLE);
            viewHolder.fav.setImageResource(R.drawable.fav_icon);
        }else{
            viewHolder.fav.setImageResource(R.drawable.add_fav_icon);
        }

        return convertView;
    }

    public void Datachange(int id) {
        this.selectedPos = id;
        this.notifyDataSetChanged();
    }
    /**
     * dataSet is the list handed to the ArrayAdapter constructor, so filling it in place changes
     * what getItem returns; the selection then goes back to the first row.
     */
    public void Datachange(List<Channel> newlist) {
        dataSet.clear();
        dataSet.addAll(newlist);
        this.notifyDataSetChanged();
        selectedPos = 0;
        this.notifyDataSetChanged();
    }
    public void Datachange() {
        this.notifyDataSetChanged();

    }

    /**
     * Scans the favourites linearly and compares the row's stream id with equals, returning true
     * on the first match. It returns false for a null or empty list or when nothing matches;
     * positon must be a valid index into dataSet.
     */
    private boolean ExistChaine(int positon) {
        boolean exist = false;

        if (this.favorites != null) {
            if (this.favorites.size() != 0) {
                for (int i = 0; i < this.favorites.size(); i++){
                    Log.e("ID  "+this.dataSet.get(positon).getStream_id(),"        "+this.favorites.get(i).getStream_id());
                    if (this.dataSet.get(positon).getStream_id().equals(this.favorites.get(i).getStream_id())) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        }else{
            return exist;
        }
        return exist;
    }

    public static class ViewHolder {
        ImageView image;
        ImageView fav;

        TextView title;
        TextView number;
    }

}
