/*
 * Shows every stop of one named route with the cumulative distance to each, under a header naming
 * the first and last stops, plus an image for the route's vehicle type. onCreate reads the route
 * name and a transition name from the Intent. It gets the stops from getArray, which searches
 * three XML files in the app's private storage, and binds them to a RecyclerView. getImage maps
 * the route name to a drawable.
 */
package com.valdanix.jaipurbustransit.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.jaipurbustransit.R;
import com.valdanix.jaipurbustransit.adapter.StopsListAdapter;
import com.valdanix.jaipurbustransit.model.Stop;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RouteDetailActivity extends AppCompatActivity{
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routedetail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv_head = findViewById(R.id.text_header);
        ImageView imgView = findViewById(R.id.bus_img);
        Bundle extras = getIntent().getExtras();
        String bus_name = extras.getString("bus_name");
        // Transition name applied to the route image below, so it can pair with a shared element
        // transition started by the caller.
        String transition=getIntent().getStringExtra("tName");
        // getArray returns null when the route is not found or reading fails, and the screen
        // closes. The header reads the first and last stops, so the route needs at least one stop.
        List<Stop> list = getArray(bus_name);
        if (list == null) {
            finish();
            return;
        }
        // Bold marks the route and italics the end stops; Html.fromHtml turns the tags into styled
        // text.
        String head = "<b>" + bus_name + "</b> : From <i>" + list.get(0).getName() + "</i> to <i>" + list.get(list.size() - 1).getName() + "</i> :-";
        tv_head.setText(Html.fromHtml(head));

        RecyclerView mRecyclerView = findViewById(R.id.stops);

        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter displays the list returned by getArray as is, distances included.
        StopsListAdapter stopsAdapter = new StopsListAdapter(list);
        mRecyclerView.setAdapter(stopsAdapter);
        stopsAdapter.notifyDataSetChanged();
        /*animation*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            imgView.setTransitionName(transition);
        }
        imgView.setImageResource(getImage(bus_name));
    }


    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }

    /**
     * Looks for busName in metro.xml, then buses_lowfloor.xml, then buses_minibus.xml, returning
     * at the first match, so a later file is opened only when no earlier one holds the name. Each
     * Stop gets the running total of the d attributes up to and including its item: d values 0, 2,
     * 3 give 0, 2, 5. Returns null when no file holds the name or a step throws.
     */
    List<Stop> getArray(String busName) {
        try {
            FileInputStream is = openFileInput("metro.xml");
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document doc = documentBuilder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("metro");

            for (int i = 0; i < nList.getLength(); i++) {
                Element element = (Element) nList.item(i);
                if (busName.equals(element.getAttribute("name"))) {

                    NodeList newList = element.getElementsByTagName("item");

                    List<Stop> busStop_names = new ArrayList<>();

                    int j;
                    int d = 0;
                    for (j = 0; j < newList.getLength(); j++) {
                        Element element2 = (Element) newList.item(j);
                        // The stop name is the value of the item's first child node; d must parse
                        // as an integer, or the catch ends the search.
                        String s = newList.item(j).getChildNodes().item(0).getNodeValue();
                        // d is not reset inside the loop, so each stop's distance counts from the
                        // route's first stop.
                        d += Integer.parseInt(element2.getAttribute("d"));
                        Log.i("getArray", busName + "," + s);
                        Stop stop = new Stop(s, d, 0);
                        busStop_names.add(stop);
                    }
                    // A matching route with no item elements returns an empty list, not null.
                    return busStop_names;
                }
            }
            is = openFileInput("buses_lowfloor.xml");
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            doc = documentBuilder.parse(is);
            doc.getDocumentElement().normalize();
            nList = doc.getElementsByTagName("bus");

            for (int i = 0; i < nList.getLength(); i++) {
                Element element = (Element) nList.item(i);
                if (busName.equals(element.getAttribute("name"))) {
                    NodeList newList = element.getElementsByTagName("item");
                    List<Stop> busStop_names = new ArrayList<>();
                    int j;
                    int d = 0;
                    for (j = 0; j < newList.getLength(); j++) {
                        Element element2 = (Element) newList.item(j);
                        String s = newList.item(j).getChildNodes().item(0).getNodeValue();
                        d += Integer.parseInt(element2.getAttribute("d"));
                        Stop stop = new Stop(s, d, 0);
                        busStop_names.add(stop);
                    }
                    return busStop_names;

                }
            }
            is = openFileInput("buses_minibus.xml");
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            doc = documentBuilder.parse(is);
            doc.getDocumentElement().normalize();
            nList = doc.getElementsByTagName("bus");

            for (int i = 0; i < nList.getLength(); i++) {
                Element element = (Element) nList.item(i);
                if (busName.equals(element.getAttribute("name"))) {
                    NodeList newList = element.getElementsByTagName("item");
                    List<Stop> busStop_names = new ArrayList<>();
                    int j;
                    int d = 0;
                    for (j = 0; j < newList.getLength(); j++) {
                        Element element2 = (Element) newList.item(j);
                        String s = newList.item(j).getChildNodes().item(0).getNodeValue();
                        d += Integer.parseInt(element2.getAttribute("d"));
                        Stop stop = new Stop(s, d, 0);
                        busStop_names.add(stop);
                    }
                    return busStop_names;

                }
            }

        } catch (Exception e) {
            // Any exception, such as a missing file or a non-integer d, shows a toast and leaves
            // through the null return below.
            Toast.makeText(getBaseContext(), "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
        }
        Log.e("getArray", "return null;");
        return null;
    }
    /**
     * Picks the vehicle image by the route's exact name; a String switch compares with equals, so
     * case and suffixes such as "-mini" must match exactly.
     */
    private int getImage(String bus) {
        int imageId = R.drawable.app_icon;
        switch(bus) {
            case "Metro":
                imageId = R.drawable.metro;
                break;
            case "1A":
            case "28":
            case "11":
            case "12":
            case "7":
            case "1":
            case "2":
            case "3":
            case "3A":
            case "3B":
            case "3C":
            case "8B":
            case "9":
            case "6A":
            case "10B":
                imageId=R.drawable.lf_nonac;
                break;
            case "AC1":
            case "AC2":
            case "AC5":
            case "AC6":
                imageId = R.drawable.lf_ac;
                break;
            case "8A":
            case "9A":
            case "27":
            case "32":
            case "23":
            case "16":
            case "14":
            case "18":
            case "15":
            case "26":
                imageId = R.drawable.lf_rural;
                break;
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
            case "55-mini":
                imageId = R.drawable.mini_bus;
                break;
            // Names in no case above end here and keep the app_icon default.
            default:

        }
        return imageId;
    }
}
