/*
 * Lists the stops of one route in order. The first row gets a start icon, the last an end icon and
 * all others a default icon, while names and distances come straight from each Stop.
 */
package com.valdanix.jaipurbustransit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.jaipurbustransit.R;
import com.valdanix.jaipurbustransit.model.Stop;

import java.io.Serializable;
import java.util.List;

public class StopsListAdapter extends RecyclerView.Adapter<StopsListAdapter.ViewHolder> implements Serializable {
    private List<Stop> stopsList;

    public StopsListAdapter(List<Stop> stopList) {
        this.stopsList = stopList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_stops, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Stop stop = stopsList.get(position);
        // Position 0 is tested before the last index, so a one-stop list shows the start icon.
        // With stops A, B, C the icons are start, default, end. Every branch sets an icon, so a
        // recycled row never keeps the icon of its old position.
        if(position==0){
            holder.stopImg.setImageResource(R.drawable.bus_stop_start);
        }else if(position==stopsList.size()-1){
            holder.stopImg.setImageResource(R.drawable.bus_stop_end);
        }
        else{
            holder.stopImg.setImageResource(R.drawable.bus_stop_default);
        }
        holder.stopName.setText(stop.getName());
        holder.stopDist.setText(stop.getDist());
    }

    @Override
    public int getItemCount() {
        return stopsList.size();
    }

    /**
     * Caches the image, name and distance views of a list_stops row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView stopImg;
        public TextView stopName,stopDist;
        public ViewHolder(View v) {
            super(v);
            stopImg=v.findViewById(R.id.stop_image);
            stopName = v.findViewById(R.id.stop_name);
            stopDist = v.findViewById(R.id.stop_distance);
        }
    }
}
