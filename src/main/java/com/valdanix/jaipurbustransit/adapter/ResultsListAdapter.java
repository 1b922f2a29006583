/*
 * Binds a list of Result items to RecyclerView rows in one of two layouts, chosen once by the mult
 * flag. The same flag picks the layout to inflate, the views the ViewHolder looks up and the
 * fields that binding fills, so these three must stay in step.
 */
package com.valdanix.jaipurbustransit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.jaipurbustransit.R;
import com.valdanix.jaipurbustransit.model.Result;

import java.io.Serializable;
import java.util.List;

public class ResultsListAdapter extends RecyclerView.Adapter<ResultsListAdapter.ViewHolder> implements Serializable {
    private List<Result> resultsList;
    /**
     * Fixed for the adapter's life: true shows a source bus and a destination bus with a
     * description in each row, false shows one bus with its distance and fare.
     */
    private boolean mult=false;

    public ResultsListAdapter(List<Result> resultList,boolean mult) {
        this.resultsList = resultList;
        this.mult=mult;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row of one adapter gets the same layout, since mult does not change and viewType is
        // not used.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(mult?R.layout.list_multiplebus:R.layout.list_directbus, parent, false);
        return new ViewHolder(v,mult);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Result result = resultsList.get(position);
        // Only views looked up for the multiple-bus layout are touched here; busImg2, busName2 and
        // desc stay null in the other layout.
        if(mult) {
            holder.busImg1.setImageResource(result.getSrcImg());
            holder.busImg2.setImageResource(result.getDesImg());
            holder.busName1.setText(result.getSrcBus());
            holder.busName2.setText(result.getDesBus());
            holder.stops1.setText(result.getSrcDist());
            holder.stops2.setText(result.getDesDist());
            holder.desc.setText(result.getDesc());
        }else{
            holder.busImg1.setImageResource(result.getSrcImg());
            holder.busName1.setText(result.getSrcBus());
            // In the single-bus layout the two stop fields are reused: stops1 shows the distance
            // and stops2, bound to the estFare view, the fare.
            holder.stops1.setText(result.getDistance());
            holder.stops2.setText(result.getFare());
        }
    }

    @Override
    public int getItemCount() {
        return resultsList.size();
    }

    /**
     * Looks up the views once per row; the ids match the layout inflated for the same mult value,
     * and fields that layout does not use stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView busImg1,busImg2;
        public TextView busName1,busName2,stops1,stops2,desc;
        public ViewHolder(View v,boolean mult) {
            super(v);
            if(mult) {
                busImg1 = v.findViewById(R.id.bus_img1);
                busImg2 = v.findViewById(R.id.bus_img2);
                busName1 = v.findViewById(R.id.busName1);
                busName2 = v.findViewById(R.id.busName2);
                stops1 = v.findViewById(R.id.numStops1);
                stops2 = v.findViewById(R.id.numStops2);
                desc = v.findViewById(R.id.bus_detail);
            }else{
                busImg1=v.findViewById(R.id.bus_img);
                busName1 = v.findViewById(R.id.busName);
                stops1 = v.findViewById(R.id.numStops);
                stops2 = v.findViewById(R.id.estFare);
            }
        }
    }
}
