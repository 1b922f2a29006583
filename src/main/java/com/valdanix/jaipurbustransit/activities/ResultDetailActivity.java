/*
 * Shows the ordered stops of a trip on one route, or on two routes with one change, with the
 * cumulative distance to each stop. onCreate reads the trip from the launching Intent and hands it
 * to add_list. add_list first calls intialiseArray, which loads the named routes from three XML
 * files in the app's private storage into parallel lists. It then finds each route with find_bus,
 * locates the end stops with find_pos, walks the stops between them in either direction and sums
 * per-stop distances with getDistance. The resulting Stop list feeds a RecyclerView under an HTML
 * header.
 */
package com.valdanix.jaipurbustransit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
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

public class ResultDetailActivity extends AppCompatActivity {
    String source, destination, bus1, bus2;
    String detail;
    /**
     * Route names in load order; the name at index k belongs to the stops in buses at k and the
     * distances in buses_d at k.
     */
    ArrayList<String> bus_name = new ArrayList<>();
    ArrayList<ArrayList<String>> buses = new ArrayList<>();
    /**
     * Per-stop distances parallel to buses; getDistance treats entry j as the distance covered on
     * arriving at stop j.
     */
    ArrayList<ArrayList<Integer>> buses_d = new ArrayList<>();
    /**
     * Stops shown on screen, filled by add_list in travel order.
     */
    List<Stop> stops_list = new ArrayList<>();
    /**
     * Array copy of bus_name, set in add_list before any find_bus call.
     */
    String[] name_bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultdetail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        source = i.getExtras().getString("source");
        destination = i.getExtras().getString("destination");
        bus1 = i.getExtras().getString("bus1");
        bus2 = i.getExtras().getString("bus2");
        // detail is used only on the two-route path, where the change stop is taken from it.
        detail = i.getExtras().getString("detail");
        boolean mult = i.getExtras().getBoolean("mult");

        // mult selects the two-route trip; for a single route "-" takes bus2's place in
        // intialiseArray's name match.
        if (mult)
            add_list(bus1, bus2, true);
        else
            add_list(bus1, "-", false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Builds stops_list and the header for the trip. The route must load and, when mult is set,
     * both routes must be found, or the screen closes before any view is touched. Calling it again
     * would append to lists already filled.
     */
    public void add_list(String bus1, String bus2, boolean mult) {
        intialiseArray(bus1, bus2);
        // find_bus searches this array, so it must be filled before the check below.
        name_bus = new String[bus_name.size()];
        bus_name.toArray(name_bus);
        // A route that did not load closes the screen.
        if (find_bus(bus1) == -1 || (mult && find_bus(bus2) == -1)) {
            finish();
            return;
        }
        String head;

        if (mult) {
            String res[] = getBusArray(buses, find_bus(bus1));
            Integer res_d[] = getDistArray(buses_d, find_bus(bus1));
            // the interchange stop follows the colon in detail
            String change_at = detail.split(":")[1].trim();

            // After the first leg, dist holds the distance from source to change_at, which offsets
            // every distance on the second leg.
            int i = 0, pos_start, pos_end, dist = 0;

            pos_start = find_pos(source, res);
            pos_end = find_pos(change_at, res);

            // When the source lies later on the route than the change stop, the route is walked
            // backwards, summing from the current stop up to pos_start so distances still grow
            // from zero. Example: res_d [0, 2, 3, 4], source at 3, change at 1 gives stops 3, 2, 1
            // with 0, 4 and 7, and dist ends at 7.
            if (pos_start > pos_end)
                for (i = pos_start; i >= pos_end; i--) {

                    String s = res[i];
                    dist = getDistance(res_d, i, pos_start);
                    Stop stop = new Stop(s, dist, 0);
                    stops_list.add(stop);
                }
            else
                for (i = pos_start; i <= pos_end; i++) {

                    String s = res[i];
                    dist = getDistance(res_d, pos_start, i);
                    Stop stop = new Stop(s, dist, 0);
                    stops_list.add(stop);
                }
            res = getBusArray(buses, find_bus(bus2));
            res_d = getDistArray(buses_d, find_bus(bus2));

            // The change stop was already added as the last stop of the first leg, so both loops
            // below start one step past pos_start to avoid listing it twice.
            pos_start = find_pos(change_at, res);
            pos_end = find_pos(destination, res);

            if (pos_start > pos_end)
                for (i = pos_start - 1; i >= pos_end; i--) {

                    // Distances on the second route restart at zero, so the first leg's dist is
                    // added. Continuing the example with res_d [0, 1, 5, 2, 6], change at 2,
                    // destination at 4: stops 3 and 4 get 2+7=9 and 8+7=15.
                    Stop stop = new Stop(res[i], getDistance(res_d, i, pos_start) + dist, 0);

                    stops_list.add(stop);
                }
            else
                for (i = pos_start + 1; i <= pos_end; i++) {
                    Stop stop = new Stop(res[i], getDistance(res_d, pos_start, i) + dist, 0);

                    stops_list.add(stop);
                }

            // Bold marks route names and italics stop names; Html.fromHtml below turns the tags
            // into styled text.
            head = "Board in <b>" + bus1 + "</b> from <i>" + source + "</i> & change at <i>" + change_at + "</i> to <b>" + bus2 + "</b> for <i>" + destination + "</i> :- ";
        } else {
            String res[] = getBusArray(buses, find_bus(bus1));
            Integer res_d[] = getDistArray(buses_d, find_bus(bus1));
            int i, pos_start, pos_end;

            // find_pos returns -1 for a name not on the route, so both names must be stops of
            // bus1.
            pos_start = find_pos(source, res);
            pos_end = find_pos(destination, res);

            // Same direction rule as the first leg of the two-route case, with no distance offset.
            if (pos_start > pos_end) {
                Log.i("Distance", "if");
                for (i = pos_start; i >= pos_end; i--) {
                    Stop stop = new Stop(res[i], getDistance(res_d, i, pos_start), 0);
                    stops_list.add(stop);

                }
            } else {
                Log.i("Distance", "else");
                for (i = pos_start; i <= pos_end; i++) {
                    Stop stop = new Stop(res[i], getDistance(res_d, pos_start, i), 0);
                    stops_list.add(stop);
                }
            }
            head = "Board in <b>" + bus1 + "</b> from <i>" + source + "</i> to <i>" + destination + "</i> :- ";
        }

        TextView header = findViewById(R.id.text_header);
        RecyclerView mRecyclerView = findViewById(R.id.stops);

        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is given stops_list, already complete at this point, and
        // notifyDataSetChanged refreshes the view from it.
        StopsListAdapter stopsAdapter = new StopsListAdapter(stops_list);
        mRecyclerView.setAdapter(stopsAdapter);
        stopsAdapter.notifyDataSetChanged();

        header.setText(Html.fromHtml(head));

    }

    /**
     * Scans buses_lowfloor.xml, then buses_minibus.xml, then metro.xml for routes named bus1 or
     * bus2, appending each match to bus_name, buses and buses_d. A name found in more than one
     * file, or twice in one file, is appended each time; find_bus returns the earliest, so this
     * file order decides which copy is used.
     */
    private void intialiseArray(String bus1, String bus2) {

        try {
            // openFileInput reads from the app's private storage, so the files must already be
            // there.
            FileInputStream is = openFileInput("buses_lowfloor.xml");
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document doc = documentBuilder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("bus");

            for (int i = 0; i < nList.getLength(); i++) {
                // In the two bus files routes are bus elements; in metro.xml they are metro
                // elements with the same item layout.
                Element element = (Element) nList.item(i);
                if (element.getAttribute("name").equals(bus1) || element.getAttribute("name").equals(bus2)) {
                    NodeList newList = element.getElementsByTagName("item");
                    bus_name.add(element.getAttribute("name"));
                    ArrayList<String> busStop_names = new ArrayList<>();
                    ArrayList<Integer> busStop_dist = new ArrayList<>();
                    int j;
                    for (j = 0; j < newList.getLength(); j++) {
                        Element element2 = (Element) newList.item(j);
                        // The stop name is the value of the item's first child node, normally its
                        // text; the d attribute must parse as an integer.
                        String s = newList.item(j).getChildNodes().item(0).getNodeValue();
                        int d = Integer.parseInt(element2.getAttribute("d"));
                        busStop_names.add(s);
                        busStop_dist.add(d);
                    }
                    buses.add(busStop_names);
                    buses_d.add(busStop_dist);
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
                if (element.getAttribute("name").equals(bus1) || element.getAttribute("name").equals(bus2)) {
                    NodeList newList = element.getElementsByTagName("item");
                    bus_name.add(element.getAttribute("name"));
                    ArrayList<String> busStop_names = new ArrayList<>();
                    ArrayList<Integer> busStop_dist = new ArrayList<>();
                    int j;
                    for (j = 0; j < newList.getLength(); j++) {
                        Element element2 = (Element) newList.item(j);
                        String s = newList.item(j).getChildNodes().item(0).getNodeValue();
                        int d = Integer.parseInt(element2.getAttribute("d"));
                        busStop_names.add(s);
                        busStop_dist.add(d);
                    }
                    buses.add(busStop_names);
                    buses_d.add(busStop_dist);

                }
            }
            is = openFileInput("metro.xml");
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            doc = documentBuilder.parse(is);
            doc.getDocumentElement().normalize();
            nList = doc.getElementsByTagName("metro");

            for (int i = 0; i < nList.getLength(); i++) {
                Element element = (Element) nList.item(i);
                if (element.getAttribute("name").equals(bus1) || element.getAttribute("name").equals(bus2)) {
                    NodeList newList = element.getElementsByTagName("item");
                    bus_name.add(element.getAttribute("name"));
                    ArrayList<String> busStop_names = new ArrayList<>();
                    ArrayList<Integer> busStop_dist = new ArrayList<>();
                    int j;
                    for (j = 0; j < newList.getLength(); j++) {
                        Element element2 = (Element) newList.item(j);
                        String s = newList.item(j).getChildNodes().item(0).getNodeValue();
                        int d = Integer.parseInt(element2.getAttribute("d"));
                        busStop_names.add(s);
                        busStop_dist.add(d);
                    }
                    buses.add(busStop_names);
                    buses_d.add(busStop_dist);

                }
            }

        } catch (Exception e) {
            // Any exception, such as a missing file or a d that is not a number, shows a toast and
            // ends the scan early.
            Toast.makeText(getBaseContext(), "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Linear search returning the first index whose name equals name, or -1; name_bus must have
     * been set by add_list.
     */
    public int find_bus(String name) {
        int i, flag = -1;
        for (i = 0; i <= name_bus.length - 1; i++) {
            if (name_bus[i].equals(name)) {
                flag = i;
                break;
            }

        }
        return flag;
    }

    /**
     * Returns the index of the first stop equal to value, or -1; on a route that passes a stop
     * twice only the first visit is found.
     */
    public int find_pos(String value, String[] res) {
        int i, flag = -1;
        for (i = 0; i <= res.length - 1; i++) {
            if (res[i].equals(value)) {
                flag = i;
                break;
            }

        }
        return flag;
    }

    /**
     * Copies the stop list at pos into an array; pos must be a valid index, which add_list checks
     * through find_bus before calling.
     */
    public String[] getBusArray(ArrayList<ArrayList<String>> array, int pos) {
        String[] result = new String[array.get(pos).size()];
        array.get(pos).toArray(result);
        return result;
    }

    /**
     * The same pos selects the matching distances because intialiseArray appends to buses and
     * buses_d in step.
     */
    public Integer[] getDistArray(ArrayList<ArrayList<Integer>> array, int pos) {
        Integer[] result = new Integer[array.get(pos).size()];
        array.get(pos).toArray(result);

        return result;
    }

    /**
     * Sums res_d[i1+1] through res_d[i2], the distance from stop i1 to stop i2; gives 0 when i1 >=
     * i2. Example: res_d [0, 2, 3] with i1 0 and i2 2 gives 2+3=5.
     */
    private int getDistance(Integer res_d[], int i1, int i2) {
        int i, dist = 0;
        for (i = i1 + 1; i <= i2; i++)
            dist += res_d[i];

        Log.i("Distance", "i1=" + i1 + " i2=" + i2 + " dist=" + dist);

        return dist;
    }


}
