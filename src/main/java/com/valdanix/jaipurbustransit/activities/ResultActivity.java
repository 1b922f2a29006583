/*
 * Shows the transit options between a source and a destination stop taken from the launching
 * Intent. onCreate reads the enabled transport types from shared preferences and loads the
 * lowfloor, minibus and metro routes from three XML files into parallel stop-name and distance
 * lists. It then calls search_stops, which looks for single routes that hold both stops; only if
 * none match does search_mult look for two-route trips that share a stop. Both searches end in
 * loadList, which may sort resultsList, binds it to the RecyclerView and opens a detail screen on
 * tap. The mult flag records whether the current list holds transfer trips, and the menu's sort
 * and filter actions re-enter this flow.
 */
package com.valdanix.jaipurbustransit.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.jaipurbustransit.R;
import com.valdanix.jaipurbustransit.adapter.ResultsListAdapter;
import com.valdanix.jaipurbustransit.listener.RecyclerItemClickListener;
import com.valdanix.jaipurbustransit.model.Result;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResultActivity extends AppCompatActivity {
    /**
     * Each entry is one lowfloor route as its ordered stop names. At the same route and stop
     * index, bus_lowfloor_d holds the integer d read for that stop, which getDistance adds up as
     * the hop from the previous stop. The same pairing holds for bus_mini with bus_mini_d and for
     * _metro with _metro_d.
     */
    ArrayList<ArrayList<String>> bus_lowfloor = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<Integer>> bus_lowfloor_d = new ArrayList<ArrayList<Integer>>();
    ArrayList<ArrayList<String>> bus_mini = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<Integer>> bus_mini_d = new ArrayList<ArrayList<Integer>>();
    ArrayList<ArrayList<String>> _metro = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<Integer>> _metro_d = new ArrayList<ArrayList<Integer>>();
    /**
     * Route names in file order, collected while parsing and copied into the name_ arrays in
     * intialiseArray's finally block; index i here matches route i in the stop lists.
     */
    ArrayList<String> nameLowfloor = new ArrayList<String>();
    ArrayList<String> nameMini = new ArrayList<String>();
    ArrayList<String> nameMetro = new ArrayList<String>();
    /**
     * True only while resultsList holds two-route transfer trips from search_mult. It blocks the
     * sort menu, makes the comparator return 0 for every pair, and is passed to the adapter and
     * the detail screen.
     */
    boolean mult = false;
    String[] name_lowfloor, name_mini, name_metro;
    /**
     * Rebuilt from scratch on every search. loadList sorts this same list in place and hands it to
     * the adapter, so tap positions index straight into it.
     */
    private List<Result> resultsList;
    private RecyclerView mRecyclerView;
    /**
     * Kept so loadList can remove the previous touch listener before adding a new one.
     */
    private RecyclerItemClickListener itemClickListener;
    /**
     * Which transport types the searches include. onCreate loads them from the preference keys mt,
     * lf and mb, the filter dialog toggles them live, and Cancel restores them from preferences.
     */
    boolean metro,lowfloor,minibus;
    String source,destination ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // All three flags default to true, so with nothing saved every transport type is searched.
        SharedPreferences prefs = getSharedPreferences("valdanix.JBT", MODE_PRIVATE);
        metro = prefs.getBoolean("mt",true);
        lowfloor = prefs.getBoolean("lf",true);
        minibus = prefs.getBoolean("mb",true);

        Intent intent = getIntent();
        source = intent.getStringExtra("source");
        destination = intent.getStringExtra("destination");
        Log.i("startActivity",source+","+destination);
        TextView tv_head = findViewById(R.id.header);
        // The stop names are put into the HTML as they are, between italic tags.
        String head = "From <i>"+source+"</i> to <i>"+destination+"</i> :-";
        tv_head.setText(Html.fromHtml(head));
        mRecyclerView = findViewById(R.id.results);
        if (mRecyclerView != null)
        {
            mRecyclerView.setHasFixedSize(true);
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Must run before search_stops, because the search reads the route lists and the name_
        // arrays this fills.
        intialiseArray();
        search_stops(source,destination);


    }
    /**
     * Loads the fall-down layout animation and replays it over the current items. It needs an
     * adapter already set, since getAdapter is dereferenced.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_sort:
                // Sort is offered only for direct results; transfer lists show a toast instead.
                if(!mult){
                    final String[] array1 = {"Shortest Distance", "Lowest Fare","Best Comfort"};
                    // Sort codes matched to array1 by position; loadList's comparator switches on
                    // these same strings.
                    final String[] array2 = {"SD", "LF","BC"};

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                            android.R.layout.simple_list_item_1, array1);
                    DialogPlus dialog = DialogPlus.newDialog(this)
                            .setAdapter(adapter)
                            .setGravity(Gravity.TOP)
                            .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                    // Re-sorts the current resultsList without searching again.
                                    loadList(source, destination, array2[position]);
                                    dialog.dismiss();
                                }
                            })
                            .setExpanded(false)
                            .create();
                    dialog.show();

                }
                else
                    Toast.makeText(getBaseContext(),"Sort not available for Multiple Transports",Toast.LENGTH_SHORT).show();

                break;
            case R.id.action_filter:
                final String[] array1 = {"Metro", "Lowfloor", "Mini Bus"};

                AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this);
                builder.setTitle("Select Preferred Transport");
                // The check states start from the current flags, in the same metro, lowfloor,
                // minibus order that indexSelected follows below.
                builder.setMultiChoiceItems(array1,new boolean[]{metro,lowfloor,minibus}, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                        // Each toggle changes the live flag at once; nothing is saved until OK is
                        // pressed.
                        if (isChecked) {
                            switch(indexSelected){
                                case 0:
                                    metro = true;
                                    break;
                                case 1:
                                    lowfloor = true;
                                    break;
                                case 2:
                                    minibus = true;
                                    break;
                            }
                        } else {
                            switch(indexSelected){
                                case 0:
                                    metro = false;
                                    break;
                                case 1:
                                    lowfloor = false;
                                    break;
                                case 2:
                                    minibus = false;
                                    break;
                            }
                        }
                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Saves under the same keys onCreate reads, then reruns the whole search
                        // with the new flags. This may switch the list between direct and transfer
                        // results.
                        SharedPreferences prefs = getSharedPreferences("valdanix.JBT", MODE_PRIVATE);
                        prefs.edit().putBoolean("mt",metro).apply();
                        prefs.edit().putBoolean("lf",lowfloor).apply();
                        prefs.edit().putBoolean("mb",minibus).apply();
                        search_stops(source,destination);
                    }
                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The toggles are dropped: the flags go back to the saved ones.
                                SharedPreferences prefs = getSharedPreferences("valdanix.JBT", MODE_PRIVATE);
                                metro = prefs.getBoolean("mt",true);
                                lowfloor = prefs.getBoolean("lf",true);
                                minibus = prefs.getBoolean("mb",true);
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();



                break;
        }
        // Both menu actions fall through to the superclass handler after showing their dialog.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes this activity, which returns to whatever launched it rather
        // than starting a new parent screen.
        finish();
        return true;
    }

    /**
     * Parses the three route files from the app's private files directory. Each file holds route
     * elements (bus, or metro in metro.xml) with a name attribute and item children; an item's
     * first text node is a stop name and its d attribute is an integer. Any exception stops
     * parsing for all remaining files and shows a toast. Examples are a missing or non-numeric d,
     * since Integer.parseInt rejects it, or an item with no text child.
     */
    private void intialiseArray(){
        try {
            FileInputStream is = openFileInput( "buses_lowfloor.xml" );
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            // normalize merges adjacent text nodes, so the first child of each item below carries
            // the whole stop name.
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("bus");
            for (int i = 0; i < nList.getLength(); i++) {
                Element element2 = (Element) nList.item(i);
                // getElementsByTagName returns all descendant item elements in document order,
                // which gives the route's stop order.
                NodeList newList = element2.getElementsByTagName("item");
                // The name is recorded before its stop lists. If parsing fails inside this route,
                // the name list ends one entry longer than the route lists, but indices below the
                // route count still line up.
                nameLowfloor.add(element2.getAttribute("name"));
                ArrayList<String> busStop_names = new ArrayList<String>();
                ArrayList<Integer> busStop_dist = new ArrayList<Integer>();
                for (int j = 0; j < newList.getLength(); j++) {
                    Element element3 = (Element) newList.item(j);
                    String s = newList.item(j).getChildNodes().item(0).getNodeValue();
                    // This is the hop into this stop. The first stop's value is never summed,
                    // because getDistance starts one past the lower index.
                    int d = Integer.parseInt(element3.getAttribute("d"));
                    busStop_names.add(s);
                    busStop_dist.add(d);
                }
                bus_lowfloor.add(busStop_names);
                bus_lowfloor_d.add(busStop_dist);
            }
            is = openFileInput( "buses_minibus.xml" );
            dbf = DocumentBuilderFactory.newInstance();
            db = dbf.newDocumentBuilder();
            doc = db.parse(is);
            doc.getDocumentElement().normalize();
            nList = doc.getElementsByTagName("bus");
            for (int i = 0; i < nList.getLength(); i++) {
                Element element2 = (Element) nList.item(i);
                NodeList newList = element2.getElementsByTagName("item");
                nameMini.add(element2.getAttribute("name"));
                ArrayList<String> busStop_names = new ArrayList<String>();
                ArrayList<Integer> busStop_dist = new ArrayList<Integer>();
                for (int j = 0; j < newList.getLength(); j++) {
                    Element element3 = (Element) newList.item(j);
                    String s = newList.item(j).getChildNodes().item(0).getNodeValue();
                    int d = Integer.parseInt(element3.getAttribute("d"));
                    busStop_names.add(s);
                    busStop_dist.add(d);
                }
                bus_mini.add(busStop_names);
                bus_mini_d.add(busStop_dist);
            }
            is = openFileInput( "metro.xml" );
            dbf = DocumentBuilderFactory.newInstance();
            db = dbf.newDocumentBuilder();
            doc = db.parse(is);
            doc.getDocumentElement().normalize();
            nList = doc.getElementsByTagName("metro");
            for (int i = 0; i < nList.getLength(); i++) {
                Element element2 = (Element) nList.item(i);
                NodeList newList = element2.getElementsByTagName("item");
                nameMetro.add(element2.getAttribute("name"));
                ArrayList<String> busStop_names = new ArrayList<String>();
                ArrayList<Integer> busStop_dist = new ArrayList<Integer>();
                for (int j = 0; j < newList.getLength(); j++) {
                    Element element3 = (Element) newList.item(j);
                    String s = newList.item(j).getChildNodes().item(0).getNodeValue();
                    int d = Integer.parseInt(element3.getAttribute("d"));
                    busStop_names.add(s);
                    busStop_dist.add(d);
                }
                _metro.add(busStop_names);
                _metro_d.add(busStop_dist);
            }
        }
        catch(Exception e){
            // Only the message is shown; routes read before the failure stay in the lists.
            Toast.makeText(getBaseContext(),"Error : "+e.toString(),Toast.LENGTH_SHORT).show();
        }
        finally {
            // The name arrays are built even when a later file fails, for the routes already read.
            name_lowfloor = new String[nameLowfloor.size()];
            name_mini = new String[nameMini.size()];
            name_metro = new String[nameMetro.size()];
            nameLowfloor.toArray(name_lowfloor);
            nameMini.toArray(name_mini);
            nameMetro.toArray(name_metro);
        }
    }

    /**
     * Finds direct trips: for each enabled transport type, every route whose stop list contains
     * both stop1 and stop2 becomes one Result. That Result carries the distance between the stops
     * and a fare from getFare. Lowfloor results pick their icon with getImage and their fare table
     * by route name, while minibus and metro use fixed drawables and the mini and metro fare
     * tables. With no match it hands over to search_mult; otherwise it shows the list unsorted.
     */
    public void search_stops(String stop1,String stop2) {

        resultsList = new ArrayList<>();
        if(lowfloor) {
            for (int i = 0; i <= bus_lowfloor.size() - 1; i++) {
                String[] res1 = getBusArray(bus_lowfloor, i);
                Integer[] res2 = getDistArray(bus_lowfloor_d, i);
                // Both stops must be on route i, in either order, since getDistance handles the
                // reverse direction.
                if (search_array(res1, stop1) && search_array(res1, stop2)) {
                    int dist = getDistance(res1,res2,stop1,stop2);
                    Result result = new Result(name_lowfloor[i], getImage(name_lowfloor[i]),
                            getFare(dist,name_lowfloor[i]), dist);
                    resultsList.add(result);
                }

            }
        }
        if(minibus){
            for (int i = 0; i <= bus_mini.size() - 1; i++) {
                String[] res1 = getBusArray(bus_mini, i);
                Integer[] res2 = getDistArray(bus_mini_d, i);
                if (search_array(res1, stop1) && search_array(res1, stop2)) {
                    int dist = getDistance(res1,res2,stop1,stop2);
                    Result result = new Result(name_mini[i], R.drawable.mini_bus, getFare(dist,"mini"), dist);
                    resultsList.add(result);

                }
            }
        }
        if(metro){
            for (int i = 0; i <= _metro.size() - 1; i++) {
                String[] res1 = getBusArray(_metro, i);
                Integer[] res2 = getDistArray(_metro_d, i);
                if (search_array(res1, stop1) && search_array(res1, stop2)) {
                    int dist = getDistance(res1,res2,stop1,stop2);
                    Result result = new Result(name_metro[i], R.drawable.metro, getFare(dist,"metro"), dist);
                    resultsList.add(result);

                }
            }
        }
        // An empty direct result is the only way into search_mult, so by then no enabled route
        // holds both stops.
        if(resultsList.isEmpty())
            search_mult(stop1,stop2);
        else{
            // mult must be cleared here, since an earlier transfer search may have set it.
            mult = false;
            loadList(stop1,stop2,"-");
        }
    }

    /**
     * Finds two-route trips for each pair of enabled types, nine pairings in all. Route i must
     * contain stop1, route j must contain stop2, and they must share at least one stop where the
     * change is made. Each result keeps both route names and icons, the change stop, and two leg
     * distances: stop1 to the change on route i, then the change to stop2 on route j. No fare is
     * computed here. It runs only after search_stops found nothing under the same flags, so a
     * same-type pair never matches with j equal to i.
     */
    public void search_mult(String stop1,String stop2){

        resultsList = new ArrayList<>();
        if(lowfloor) {
            // Source Lowfloor
            for (int i = 0; i < bus_lowfloor.size(); i++) {
                if (this.search_array(getBusArray(bus_lowfloor, i), stop1)) {
                    // Dest Lowfloor
                    for (int j = 0; j < bus_lowfloor.size(); j++) {
                        String change_at1 = "";
                        String change_at2 = "";
                        if (this.search_array(getBusArray(bus_lowfloor, j), stop2)) {
                            // Walks route i in order against route j. change_at1 ends as the
                            // earliest stop of route i that route j also serves, and change_at2 as
                            // the latest; with one shared stop both are equal.
                            for (String s1 : getBusArray(bus_lowfloor, i)) {
                                for (String s2 : getBusArray(bus_lowfloor, j)) {
                                    if (s1.equals(s2)) {
                                        if (change_at1.equals(""))
                                            change_at1 = s1;
                                        change_at2 = s1;
                                    }
                                }
                            }
                            // filterChange is called even when nothing is shared; its result is
                            // only used once change_at1 is non-empty.
                            String change_at = filterChange(change_at1, change_at2, stop1, getBusArray(bus_lowfloor, i));
                            if (!change_at1.equals("")) {
                                // The change stop lies on both routes and each end stop is on its
                                // own route, so getDistance finds every stop it is given here.
                                Result result = new Result(name_lowfloor[i], name_lowfloor[j], "Change at : " + change_at, getImage(name_lowfloor[i]), getImage(name_lowfloor[j]),
                                        getDistance(getBusArray(bus_lowfloor, i), getDistArray(bus_lowfloor_d, i), stop1, change_at), getDistance(getBusArray(bus_lowfloor, j), getDistArray(bus_lowfloor_d, j), change_at, stop2));
                                resultsList.add(result);

                            }
                        }
                    }
                    // Cross-type destinations are tried only when that type is enabled too; the
                    // outer if already checked the source type's own flag.
                    if (minibus) {
                        // Dest Minibus
                        for (int j = 0; j < bus_mini.size(); j++) {
                            String change_at1 = "";
                            String change_at2 = "";
                            if (this.search_array(getBusArray(bus_mini, j), stop2)) {
                                for (String s1 : getBusArray(bus_lowfloor, i)) {
                                    for (String s2 : getBusArray(bus_mini, j)) {
                                        if (s1.equals(s2)) {
                                            if (change_at1.equals(""))
                                                change_at1 = s1;
                                            change_at2 = s1;
                                        }
                                    }
                                }
                                String change_at = filterChange(change_at1, change_at2, stop1, getBusArray(bus_lowfloor, i));
                                if (!change_at1.equals("")) {
                                    // Minibus legs use the fixed mini_bus drawable rather than
                                    // getImage.
                                    Result result = new Result(name_lowfloor[i], name_mini[j], "Change at : " + change_at, getImage(name_lowfloor[i]), R.drawable.mini_bus,
                                            getDistance(getBusArray(bus_lowfloor, i), getDistArray(bus_lowfloor_d, i), stop1, change_at), getDistance(getBusArray(bus_mini, j), getDistArray(bus_mini_d, j), change_at, stop2));
                                    resultsList.add(result);
                                }
                            }
                        }
                    }
                    if (metro) {
                        // Dest Metro
                        for (int j = 0; j < _metro.size(); j++) {
                            String change_at1 = "";
                            String change_at2 = "";
                            if (this.search_array(getBusArray(_metro, j), stop2)) {
                                for (String s1 : getBusArray(bus_lowfloor, i)) {
                                    for (String s2 : getBusArray(_metro, j)) {
                                        if (s1.equals(s2)) {
                                            if (change_at1.equals(""))
                                                change_at1 = s1;
                                            change_at2 = s1;
                                        }
                                    }
                                }
                                String change_at = filterChange(change_at1, change_at2, stop1, getBusArray(bus_lowfloor, i));
                                if (!change_at1.equals("")) {
                                    Result result = new Result(name_lowfloor[i], name_metro[j], "Change at : " + change_at, getImage(name_lowfloor[i]), R.drawable.metro,
                                            getDistance(getBusArray(bus_lowfloor, i), getDistArray(bus_lowfloor_d, i), stop1, change_at), getDistance(getBusArray(_metro, j), getDistArray(_metro_d, j), change_at, stop2));
                                    resultsList.add(result);
                                }
                            }
                        }
                    }
                }
            }

        }
        // The minibus and metro source blocks mirror the lowfloor one: each tries its own type
        // first, then the other two enabled types.
        if(minibus) {
            // Source minibus
            for (int i = 0; i < bus_mini.size(); i++) {
                if (search_array(getBusArray(bus_mini, i), stop1)) {
                    // Dest minibus
                    for (int j = 0; j < bus_mini.size(); j++) {
                        String change_at1 = "";
                        String change_at2 = "";
                        if (this.search_array(getBusArray(bus_mini, j), stop2)) {
                            for (String s1 : getBusArray(bus_mini, i)) {
                                for (String s2 : getBusArray(bus_mini, j)) {
                                    if (s1.equals(s2)) {
                                        if (change_at1.equals(""))
                                            change_at1 = s1;
                                        change_at2 = s1;
                                    }
                                }
                            }
                            String change_at = filterChange(change_at1, change_at2, stop1, getBusArray(bus_mini, i));
                            if (!change_at1.equals("")) {
                                Result result = new Result(name_mini[i], name_mini[j], "Change at : " + change_at, R.drawable.mini_bus, R.drawable.mini_bus,
                                        getDistance(getBusArray(bus_mini, i), getDistArray(bus_mini_d, i), stop1, change_at), getDistance(getBusArray(bus_mini, j), getDistArray(bus_mini_d, j), change_at, stop2));
                                resultsList.add(result);
                            }
                        }
                    }
                    if (lowfloor) {
                        // Dest Lowfloor
                        for (int j = 0; j < bus_lowfloor.size(); j++) {
                            String change_at1 = "";
                            String change_at2 = "";
                            if (this.search_array(getBusArray(bus_lowfloor, j), stop2)) {
                                for (String s1 : getBusArray(bus_mini, i)) {
                                    for (String s2 : getBusArray(bus_lowfloor, j)) {
                                        if (s1.equals(s2)) {
                                            if (change_at1.equals(""))
                                                change_at1 = s1;
                                            change_at2 = s1;
                                        }
                                    }
                                }
                                String change_at = filterChange(change_at1, change_at2, stop1, getBusArray(bus_mini, i));
                                if (!change_at1.equals("")) {
                                    Result result = new Result(name_mini[i], name_lowfloor[j], "Change at : " + change_at, R.drawable.mini_bus, getImage(name_lowfloor[j]),
                                            getDistance(getBusArray(bus_mini, i), getDistArray(bus_mini_d, i), stop1, change_at), getDistance(getBusArray(bus_lowfloor, j), getDistArray(bus_lowfloor_d, j), change_at, stop2));
                                    resultsList.add(result);
                                }
                            }
                        }
                    }
                    if (metro) {
                        // Dest Metro
                        for (int j = 0; j < _metro.size(); j++) {
                            String change_at1 = "";
                            String change_at2 = "";
                            if (this.search_array(getBusArray(_metro, j), stop2)) {
                                for (String s1 : getBusArray(bus_mini, i)) {
                                    for (String s2 : getBusArray(_metro, j)) {
                                        if (s1.equals(s2)) {
                                            if (change_at1.equals(""))
                                                change_at1 = s1;
                                            change_at2 = s1;
                                        }
                                    }
                                }
                                String change_at = filterChange(change_at1, change_at2, stop1, getBusArray(bus_mini, i));
                                if (!change_at1.equals("")) {
                                    Result result = new Result(name_mini[i], name_metro[j], "Change at : " + change_at, R.drawable.mini_bus, R.drawable.metro,
                                            getDistance(getBusArray(bus_mini, i), getDistArray(bus_mini_d, i), stop1, change_at), getDistance(getBusArray(_metro, j), getDistArray(_metro_d, j), change_at, stop2));
                                    resultsList.add(result);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Same pattern with metro routes as the first leg.
        if(metro) {
            // Source Metro
            for (int i = 0; i < _metro.size(); i++) {
                if (search_array(getBusArray(_metro, i), stop1)) {
                    // Dest Metro
                    for (int j = 0; j < _metro.size(); j++) {
                        String change_at1 = "";
                        String change_at2 = "";
                        if (this.search_array(getBusArray(_metro, j), stop2)) {
                            for (String s1 : getBusArray(_metro, i)) {
                                for (String s2 : getBusArray(_metro, j)) {
                                    if (s1.equals(s2)) {
                                        if (change_at1.equals(""))
                                            change_at1 = s1;
                                        change_at2 = s1;
                                    }
                                }
                            }
                            String change_at = filterChange(change_at1, change_at2, stop1, getBusArray(_metro, i));
                            if (!change_at1.equals("")) {
                                Result result = new Result(name_metro[i], name_metro[j], "Change at : " + change_at, R.drawable.metro, R.drawable.metro,
                                        getDistance(getBusArray(_metro, i), getDistArray(_metro_d, i), stop1, change_at), getDistance(getBusArray(_metro, j), getDistArray(_metro_d, j), change_at, stop2));
                                resultsList.add(result);
                            }
                        }
                    }
                    if (lowfloor) {
                        // Dest Lowfloor
                        for (int j = 0; j < bus_lowfloor.size(); j++) {
                            String change_at1 = "";
                            String change_at2 = "";
                            if (this.search_array(getBusArray(bus_lowfloor, j), stop2)) {
                                for (String s1 : getBusArray(_metro, i)) {
                                    for (String s2 : getBusArray(bus_lowfloor, j)) {
                                        if (s1.equals(s2)) {
                                            if (change_at1.equals(""))
                                                change_at1 = s1;
                                            change_at2 = s1;
                                        }
                                    }
                                }
                                String change_at = filterChange(change_at1, change_at2, stop1, getBusArray(_metro, i));
                                if (!change_at1.equals("")) {
                                    Result result = new Result(name_metro[i], name_lowfloor[j], "Change at : " + change_at, R.drawable.metro, getImage(name_lowfloor[j]),
                                            getDistance(getBusArray(_metro, i), getDistArray(_metro_d, i), stop1, change_at), getDistance(getBusArray(bus_lowfloor, j), getDistArray(bus_lowfloor_d, j), change_at, stop2));
                                    resultsList.add(result);
                                }
                            }
                        }
                    }
                    if (minibus) {
                        // Dest minibus
                        for (int j = 0; j < bus_mini.size(); j++) {
                            String change_at1 = "";
                            String change_at2 = "";
                            if (this.search_array(getBusArray(bus_mini, j), stop2)) {
                                for (String s1 : getBusArray(_metro, i)) {
                                    for (String s2 : getBusArray(bus_mini, j)) {
                                        if (s1.equals(s2)) {
                                            if (change_at1.equals(""))
                                                change_at1 = s1;
                                            change_at2 = s1;
                                        }
                                    }
                                }
                                String change_at = filterChange(change_at1, change_at2, stop1, getBusArray(_metro, i));
                                if (!change_at1.equals("")) {
                                    Result result = new Result(name_metro[i], name_mini[j], "Change at : " + change_at, R.drawable.metro, R.drawable.mini_bus,
                                            getDistance(getBusArray(_metro, i), getDistArray(_metro_d, i), stop1, change_at), getDistance(getBusArray(bus_mini, j), getDistArray(bus_mini_d, j), change_at, stop2));
                                    resultsList.add(result);
                                }
                            }
                        }
                    }
                }
            }
        }
        // When no transfer is found either, one placeholder result with zero fare and distance is
        // shown as a direct list, so the sort menu stays available.
        if(resultsList.isEmpty()) {
            Result result = new Result("No Transport Available", R.drawable.jbt_logo, 0, 0);
            resultsList.add(result);
            mult = false;
            loadList(stop1,stop2,"-");
        }
        else{
            // Marks the list as transfer trips; the flag is also passed to the adapter and to the
            // detail screen on tap.
            mult = true;
            loadList(stop1,stop2,"-");
        }
    }

    /**
     * Picks, of the two candidate change stops c1 and c2, the one whose index in ar is nearer to
     * the index of s; ties go to c1. For example, with ar = [A,B,C,D,E], c1 = B, c2 = E and s = D,
     * the gaps are 2 and 1, so E is returned. A value not in ar indexes as -1.
     */
    public String filterChange(String c1,String c2,String s,String[] ar){
        String ch;
        // Arrays.asList wraps the array without copying, and indexOf finds the first occurrence of
        // each stop.
        List<String> list= Arrays.asList(ar);
        int pos1,pos2,posS,gap1,gap2;
        pos1 = list.indexOf(c1);
        pos2 = list.indexOf(c2);
        posS = list.indexOf(s);
        gap1 = posS-pos1;
        gap2 = posS-pos2;
        if(gap1<0)
            gap1=-gap1;
        if(gap2<0)
            gap2=-gap2;
        if(gap1<=gap2)
            ch = c1;
        else
            ch = c2;
        return ch;
    }
    /**
     * Linear scan using equals, so stop names must match exactly, including case and spacing; an
     * empty array gives false.
     */
    public boolean search_array(String[] arr, String targetValue) {
        boolean b = false;
        for (String s : arr) {
            if (s.equals(targetValue)) {
                b = true;
                break;
            }
        }
        return b;
    }
    /**
     * Copies route pos into a new String array; pos must be below array.size(), or get throws.
     */
    public String[] getBusArray(ArrayList<ArrayList<String>> array,int pos){
        String[] result = new String[array.get(pos).size()];
        array.get(pos).toArray(result);
        return result;
    }
    /**
     * Same copy for the distance list at pos; it lines up index for index with getBusArray's
     * result for the same route.
     */
    public Integer[] getDistArray(ArrayList<ArrayList<Integer>> array,int pos){
        Integer[] result = new Integer[array.get(pos).size()];
        array.get(pos).toArray(result);
        return result;
    }
    /**
     * Maps a route name to its list icon; any name not listed gets app_icon. This class calls it
     * only with lowfloor route names, because minibus and metro results pass their drawables
     * directly.
     */
    private int getImage(String bus){
        int i;
        switch(bus){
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
            case "28": i = R.drawable.lf_nonac; // non-ac
                break;
            case "AC1":
            case "AC2":
            case "AC5":
            case "AC6": i = R.drawable.lf_ac;
                break;
            case "8A":
            case "9A":
            case "14":
            case "15":
            case "16":
            case "18":
            case "23":
            case "26":
            case "27":
            case "32": i = R.drawable.lf_rural;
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
            case "55-mini": i = R.drawable.mini_bus;
                break;
            case "Metro": i = R.drawable.metro;
                break;
            default: i = R.drawable.app_icon;
        }
        return i;
    }

    /**
     * Sums the hop values between two stops along one route. The last occurrence of each stop
     * wins, and the indices are swapped if needed so direction does not matter. Then res2 is
     * summed from one past the lower index up to the higher one. For example, stops [A,B,C,D] with
     * values [0,3,4,5] from D to B give i1 = 1 and i2 = 3, so the sum is 4 + 5 = 9. A stop not on
     * the route leaves its index at 0, and equal stops give 0.
     */
    private int getDistance(String[] res1,Integer[] res2,String stop1,String stop2){
        int dist = 0;
        int i1 = 0,i2 = 0;
        for(int i = 0 ; i<res1.length;i++){
            if(res1[i].equals(stop1))
                i1=i;
        }
        for(int i = 0 ; i<res1.length;i++){
            if(res1[i].equals(stop2))
                i2=i;
        }
        if(i1>i2){
            int i3=i1;
            i1=i2;
            i2=i3;
        }
        for(int i = i1 + 1; i<=i2;i++){
            dist = dist + res2[i];
        }
        return dist;
    }

    /**
     * Looks up a fare tier for a distance. bus selects the table: metro, mini, the four AC route
     * names, or the default used for every other lowfloor route name. Each bound is exclusive, so
     * a mini trip of 199 costs 5 and one of 200 costs 7, and a default trip of 2000 costs 23.
     */
    private int getFare(int dist,String bus){

        int fare;
        switch(bus){
            // Metro has three tiers: below 250, below 500, and everything from 500 up.
            case "metro": if(dist<250)  fare = 5;
            else if(dist<500){
                fare = 10;
            }
            else
                fare = 15;
                break;

            case "mini" : if(dist<200)
                fare = 5;
            else if(dist<400){
                fare = 7;
            }
            else if(dist<800){
                fare = 10;
            }
            else if(dist<1200){
                fare = 12;
            }
            else if(dist<2000){
                fare = 15;
            }
            else if(dist<2800){
                fare = 20;
            }
            else if(dist<4000){
                fare = 25;
            }
            else if(dist<5200){
                fare = 30;
            }
            else{
                fare = 35;
            }
                break;

            case "AC1": case "AC2": case "AC5" : case "AC6":
                if(dist<400)
                    fare = 10;
                else if(dist<800){
                    fare = 12;
                }
                else if(dist<1200){
                    fare = 15;
                }
                else if(dist<1600){
                    fare = 20;
                }
                else if(dist<2000){
                    fare = 25;
                }
                else if(dist<2400){
                    fare = 30;
                }
                else
                    fare = 35;
                break;
            // Default is the last branch, so no break is needed.
            default:
                if(dist<200)
                    fare = 7;
                else if(dist<400){
                    fare = 8;
                }
                else if(dist<800){
                    fare = 12;
                }
                else if(dist<1200){
                    fare = 14;
                }
                else if(dist<2000){
                    fare = 17;
                }
                else if(dist<2800){
                    fare = 23;
                }
                else if(dist<4000){
                    fare = 29;
                }
                else if(dist<5200){
                    fare = 34;
                }
                else{
                    fare = 40;
                }

        }
        return fare;
    }

    /**
     * Optionally sorts resultsList in place by the code in sort (SD, LF or BC, while - keeps
     * search order). It then binds a new adapter, replays the slide-right animation and installs a
     * tap handler. Sorting must come before binding, because the tap handler indexes resultsList
     * by adapter position.
     */
    public void loadList(final String source,final String destination,final String sort){

        if(!sort.equals("-")) {
            // Collections.sort is stable, so results with equal keys keep their search order.
            Collections.sort(resultsList, new Comparator<Result>() {
                @Override
                public int compare(Result obj1, Result obj2) {
                    int i = 0;
                    double v1, v2;
                    // While mult is set, every pair compares as 0 and the order stays as it is;
                    // the menu also blocks sorting in that state.
                    if (!mult) {
                        switch (sort) {
                            case "SD":
                                // Drops the last two characters of the distance text before
                                // parsing, so this depends on Result formatting distance with a
                                // two-character suffix after the number.
                                v1 = Double.parseDouble(obj1.getDistance().substring(0, obj1.getDistance().length() - 2));
                                v2 = Double.parseDouble(obj2.getDistance().substring(0, obj2.getDistance().length() - 2));
                                i = Double.valueOf(v1).compareTo(v2);
                                break;

                            case "LF":
                                // Drops the first character of the fare text, so this depends on a
                                // one-character prefix before the number.
                                v1 = Double.parseDouble(obj1.getFare().substring(1, obj1.getFare().length()));
                                v2 = Double.parseDouble(obj2.getFare().substring(1, obj2.getFare().length()));
                                i = Double.valueOf(v1).compareTo(v2);
                                break;
                            case "BC":
                                // Comfort is compared as text, ignoring case, so the order is
                                // alphabetical by comfort label.
                                i = obj1.getComfort().compareToIgnoreCase(obj2.getComfort());
                                break;
                        }
                    }
                    return i;
                }
            });
        }

        // The adapter gets this same list object, so the sorted order here is the order on screen.
        ResultsListAdapter resultsAdapter = new ResultsListAdapter(resultsList,mult);
        mRecyclerView.setAdapter(resultsAdapter);

        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_slide_right);
        mRecyclerView.setLayoutAnimation(controller);
        mRecyclerView.getAdapter().notifyDataSetChanged();
        mRecyclerView.scheduleLayoutAnimation();

        // Replace the listener from an earlier load so a tap opens only one detail screen
        if (itemClickListener != null) {
            mRecyclerView.removeOnItemTouchListener(itemClickListener);
        }
        itemClickListener =
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        // Reads the field rather than a snapshot, so a tap uses whichever list is
                        // current; the single placeholder result also passes this check.
                        if(resultsList.size()!=0){
                            Intent intent = new Intent(ResultActivity.this, ResultDetailActivity.class);
                            // Sends the transfer flag, the chosen result's two route values and
                            // description, and the stops this list was built for.
                            intent.putExtra("mult",mult);
                            intent.putExtra("bus1", resultsList.get(position).getSrcBus());
                            intent.putExtra("bus2", resultsList.get(position).getDesBus());
                            intent.putExtra("detail", resultsList.get(position).getDesc());
                            intent.putExtra("source", source);
                            intent.putExtra("destination", destination);
                            startActivity(intent);
                        }
                    }
                });
        mRecyclerView.addOnItemTouchListener(itemClickListener);
    }
}
