/*
 * Shows bus routes as list rows and opens RouteDetailActivity for a tapped row with a
 * shared-element transition on its image. Each bound row gets the route name as its image's
 * transition name. The click listener passes that name as the tName extra along with bus_name and
 * uses it again for the scene transition. The context given to the constructor starts the activity
 * and is cast to Activity, so it must be an Activity.
 */
package com.valdanix.jaipurbustransit.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.jaipurbustransit.R;
import com.valdanix.jaipurbustransit.activities.RouteDetailActivity;
import com.valdanix.jaipurbustransit.model.Route;

import java.io.Serializable;
import java.util.List;

public class RoutesListAdapter extends RecyclerView.Adapter<RoutesListAdapter.ViewHolder> implements Serializable {
    private List<Route> routesList;
    private Context context;

    public RoutesListAdapter(Context mContext, List<Route> routeList) {
        this.routesList = routeList;
        this.context=mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_routes, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Route route = routesList.get(position);
        holder.busName.setText( route.getName());
        holder.busDesc.setText(route.getDesc());
        holder.busSource.setImageResource(route.getPic());
        // Prefixes the stop count, e.g. a route with 12 stops shows "Stops: #12".
        holder.busStops.setText("Stops: #"+route.getStops());
        holder.busDistance.setText(route.getDist());
        // The route name doubles as the transition name, which the click below reads back from the
        // view and passes on.
        ViewCompat.setTransitionName(holder.busSource, route.getName());
        // A new listener is set on every bind, replacing the one from the row's previous use, so a
        // recycled row opens the route it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RouteDetailActivity.class);
                intent.putExtra("bus_name", route.getName());
                intent.putExtra("tName",ViewCompat.getTransitionName(holder.busSource));
                // makeSceneTransitionAnimation needs an Activity, hence the cast; a context that
                // is not an Activity would throw ClassCastException here on tap.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        ((Activity) context),
                        holder.busSource,
                        ViewCompat.getTransitionName(holder.busSource));
                context.startActivity(intent, options.toBundle());

            }
        });
    }

    @Override
    public int getItemCount() {
        return routesList.size();
    }

    /**
     * Looks up the five views of list_routes once per row, so binding only sets their values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView busSource;
        public TextView busName,busStops,busDistance,busDesc;
        public ViewHolder(View v) {
            super(v);
            busSource=v.findViewById(R.id.bus_img);
            busName = v.findViewById(R.id.bus_name);
            busDesc = v.findViewById(R.id.bus_detail);
            busStops = v.findViewById(R.id.totalStops);
            busDistance= v.findViewById(R.id.totalDistance);
        }


    }
}
