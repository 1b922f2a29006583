/*
 * Builds a list of routes from three XML files in the app's private files directory and shows it
 * in an animated RecyclerView through RoutesListAdapter. intialiseArray must run before the
 * adapter is made, since the adapter is given the list it fills. Metro routes come first, then
 * low-floor buses, then minibuses, each in file order. A route's image comes from getImage by its
 * name, its description joins its first and last stop, and its stop count is its number of items.
 */
package com.valdanix.jaipurbustransit.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import com.valdanix.jaipurbustransit.R;
import com.valdanix.jaipurbustransit.activities.RouteDetailActivity;
import com.valdanix.jaipurbustransit.adapter.RoutesListAdapter;
import com.valdanix.jaipurbustransit.listener.RecyclerItemClickListener;
import com.valdanix.jaipurbustransit.model.Route;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RoutesFragment extends Fragment {
    public RoutesFragment() {
        // Required empty public constructor
    }
    /**
     * Rebuilt from the files on every onViewCreated; read by the adapter and by the item click
     * listener.
     */
    private List<Route> routesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_routes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        intialiseArray();
        RecyclerView mRecyclerView=view.findViewById(R.id.routes);
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        RoutesListAdapter routesAdapter = new RoutesListAdapter(getActivity(),routesList);
        mRecyclerView.setAdapter(routesAdapter);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_slide_right);
        mRecyclerView.setLayoutAnimation(controller);
        // The notify call and the scheduled layout animation make the rows play the slide-right
        // animation when they are next laid out.
        mRecyclerView.getAdapter().notifyDataSetChanged();
        mRecyclerView.scheduleLayoutAnimation();

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    // The size check keeps an empty list, as left when no file could be read, from
                    // being indexed.
                    @Override public void onItemClick(View view, int position) {
                        if(routesList.size()!=0) {
                            Intent intent = new Intent(getActivity(), RouteDetailActivity.class);
                            intent.putExtra("bus_name", routesList.get(position).getName());
                            startActivity(intent);
                        }
                    }
                })
        );

    }

    private void intialiseArray() {
        // A fresh list on each call, so entries from an earlier view are not added twice.
        routesList = new ArrayList<>();
        // One try covers all three files: if one fails to open or parse, routes added before the
        // failure stay, the rest are skipped, and a toast shows the exception.
        try {
            // These names match files that AboutFragment's update writes into getFilesDir(), the
            // directory openFileInput reads from.
            FileInputStream fin = getActivity().openFileInput("metro.xml");
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fin);
            doc.getDocumentElement().normalize();
            // Each metro element is one route; its name attribute gives the name and its t
            // attribute the distance text.
            NodeList nList = doc.getElementsByTagName("metro");

            for (int i = 0; i < nList.getLength(); i++) {
                Element el = (Element) nList.item(i);
                String busName=el.getAttribute("name");
                String busDist=el.getAttribute("t");
                NodeList itemList = el.getElementsByTagName("item");
                // With items A, B, C this gives "A to C" and a stop count of 3. A route with no
                // item children makes item(0) null, which throws and ends the loading through the
                // catch below.
                String busDesc=itemList.item(0).getChildNodes().item(0).getNodeValue()+" to "+itemList.item(itemList.getLength()-1).getChildNodes().item(0).getNodeValue();
                Route item = new Route(getImage(busName),busName,busDesc,itemList.getLength(),busDist);
                routesList.add(item);
            }

            // Same steps as above for the bus elements of the low-floor file.
            fin = getActivity().openFileInput("buses_lowfloor.xml");
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fin);
            doc.getDocumentElement().normalize();
            nList = doc.getElementsByTagName("bus");

            for (int i = 0; i < nList.getLength(); i++) {
                Element el = (Element) nList.item(i);
                String busName=el.getAttribute("name");
                String busDist=el.getAttribute("t");
                NodeList itemList = el.getElementsByTagName("item");
                String busDesc=itemList.item(0).getChildNodes().item(0).getNodeValue()+" to "+itemList.item(itemList.getLength()-1).getChildNodes().item(0).getNodeValue();
                Route item = new Route(getImage(busName),busName,busDesc,itemList.getLength(),busDist);
                routesList.add(item);
            }

            // Same steps again for the minibus file; the three blocks differ only in file and tag
            // name.
            fin = getActivity().openFileInput("buses_minibus.xml");
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fin);
            doc.getDocumentElement().normalize();
            nList = doc.getElementsByTagName("bus");

            for (int i = 0; i < nList.getLength(); i++) {
                Element el = (Element) nList.item(i);
                String busName=el.getAttribute("name");
                String busDist=el.getAttribute("t");
                NodeList itemList = el.getElementsByTagName("item");
                String busDesc=itemList.item(0).getChildNodes().item(0).getNodeValue()+" to "+itemList.item(itemList.getLength()-1).getChildNodes().item(0).getNodeValue();
                Route item = new Route(getImage(busName),busName,busDesc,itemList.getLength(),busDist);
                routesList.add(item);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error : "+e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a route name to a drawable by exact, case-sensitive match. For example, "AC5" gives
     * lf_ac, "1" gives lf_nonac and "1-mini" gives mini_bus, while a name not listed, such as "4",
     * falls back to app_icon.
     */
    private int getImage(String bus) {

        switch(bus){
            case "Metro": return R.drawable.metro;
            case "1":
            case "1A":
            case "2":
            case "3":
            case "3A":
            case "3B":
            case "3C":
            case "6A":
            case "7":
            case "8B":
            case "9":
            case "10B":
            case "11":
            case "12":
            case "28": return R.drawable.lf_nonac;
            case "AC1":
            case "AC2":
            case "AC5":
            case "AC6": return R.drawable.lf_ac;
            case "8A":
            case "9A":
            case "14":
            case "15":
            case "16":
            case "18":
            case "23":
            case "26":
            case "27":
            case "32": return R.drawable.lf_rural;
            case "1-mini":
            case "2-mini":
            case "5-mini":
            case "7-mini":
            case "9A-mini":
            case "9B-mini":
            case "10A-mini":
            case "11-mini":
            case "13-mini":
            case "15-mini":
            case "16-mini":
            case "17-mini":
            case "21-mini":
            case "22-mini":
            case "28-mini":
            case "29-mini":
            case "30-mini":
            case "32-mini":
            case "36-mini":
            case "55-mini": return R.drawable.mini_bus;
            default:  return R.drawable.app_icon;
        }
    }

}
