/*
 * Exercises the results screen through Screens.search, which fills the Search page, presses Search
 * and opens the started ResultActivity. Rows are read by binding every adapter position, so
 * off-screen rows count. The cases cover direct, one-change and empty results, the sort menu and
 * its refusal for two-leg rows, the saved kind filter, distances in both directions, an empty
 * field, a broken route file, and the fare bands called by reflection.
 */
package com.valdanix.jaipurbustransit;

import static com.valdanix.jaipurbustransit.Screens.images;
import static com.valdanix.jaipurbustransit.Screens.search;
import static com.valdanix.jaipurbustransit.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.valdanix.jaipurbustransit.activities.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    private static RecyclerView results(ResultActivity activity) {
        return activity.findViewById(R.id.results);
    }

    @Test
    public void listsDirectRoutesElseOneChangeElseNoTransport() {
        RecyclerView direct = results(search("Sindhi Camp", "Mansarovar"));
        // Three direct rows, one for each kind of transport serving both stops.
        assertEquals(asList("AC1", "5-mini", "Metro"), texts(direct, R.id.busName));
        assertEquals(asList(R.drawable.lf_ac, R.drawable.mini_bus, R.drawable.metro), images(direct, R.id.bus_img));
        assertEquals(asList("7.60km", "6.80km", "7.50km"), texts(direct, R.id.numStops));
        // Fares agree with the bands checked in faresFollowTheirBands, such as 7.50 km by metro at
        // 15.
        assertEquals(asList("₹12", "₹10", "₹15"), texts(direct, R.id.estFare));

        // No route serves both stops, so one row pairs a first leg and a second leg with the stop
        // where they meet.
        RecyclerView change = results(search("Amer", "Sanganer"));
        assertEquals(asList("9A-mini"), texts(change, R.id.busName1));
        assertEquals(asList("1A"), texts(change, R.id.busName2));
        assertEquals(asList("Change at : Choti Chaupar"), texts(change, R.id.bus_detail));
        assertEquals(asList(R.drawable.mini_bus), images(change, R.id.bus_img1));
        assertEquals(asList(R.drawable.lf_nonac), images(change, R.id.bus_img2));
        assertEquals(asList("9.20km"), texts(change, R.id.numStops1));
        assertEquals(asList("9.60km"), texts(change, R.id.numStops2));

        // Neither a direct route nor one change connects these stops, so a single placeholder row
        // with the logo is shown.
        RecyclerView none = results(search("Chaksu", "Chandpole"));
        assertEquals(asList("No Transport Available"), texts(none, R.id.busName));
        assertEquals(asList(R.drawable.jbt_logo), images(none, R.id.bus_img));
    }

    @Test
    public void sortReordersDirectRowsAndIsRefusedForTwoLegRows() {
        ResultActivity activity = search("Sindhi Camp", "Mansarovar");
        // Choice 0 gives ascending distance (6.80, 7.50, 7.60), choice 1 ascending fare (10, 12,
        // 15) and choice 2 descending fare (15, 12, 10).
        String[] orders = {"5-mini,Metro,AC1", "5-mini,AC1,Metro", "Metro,AC1,5-mini"};
        for (int choice = 0; choice < orders.length; choice++) {
            shadowOf(activity).clickMenuItem(R.id.action_sort);
            // The sort choices appear in a dialogplus list attached to the activity's own decor
            // view.
            ListView sorts = activity.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
            sorts.performItemClick(null, choice, choice);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(orders[choice], String.join(",", texts(results(activity), R.id.busName)));
        }

        ResultActivity twoLegs = search("Amer", "Sanganer");
        shadowOf(twoLegs).clickMenuItem(R.id.action_sort);
        // Sorting two-leg rows is refused with a toast, and the rows keep their order.
        assertEquals("Sort not available for Multiple Transports", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("9A-mini"), texts(results(twoLegs), R.id.busName1));
    }

    @Test
    public void filterSavesTheKindsAndSearchesAgain() {
        ResultActivity activity = search("Sindhi Camp", "Mansarovar");
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView kinds = filter.getListView();
        // All three kinds start checked, since no choice has been saved yet.
        assertEquals(asList(true, true, true), checks(kinds));
        // Unchecking the second kind drops the low-floor AC1 row, and the choice is stored as
        // "lf".
        kinds.performItemClick(kinds.getChildAt(1), 1, 1);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(asList("5-mini", "Metro"), texts(results(activity), R.id.busName));
        // The filter is stored in "valdanix.JBT", not the "transit.JBT" file that holds the route
        // version.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("valdanix.JBT", Context.MODE_PRIVATE).getBoolean("lf", true));

        ResultActivity next = search("Sindhi Camp", "Mansarovar");
        // A new search applies the saved filter without the dialog being opened.
        assertEquals(asList("5-mini", "Metro"), texts(results(next), R.id.busName));
        shadowOf(next).clickMenuItem(R.id.action_filter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(true, false, true), checks(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()));
    }

    private static List<Boolean> checks(ListView kinds) {
        return asList(kinds.isItemChecked(0), kinds.isItemChecked(1), kinds.isItemChecked(2));
    }

    @Test
    public void distanceIsTheSameBothWaysAndTheChangeIsNearerTheSource() {
        RecyclerView back = results(search("Mansarovar", "Sindhi Camp"));
        // The reverse trip gives the same row distances, so a leg is measured by its stops, not by
        // direction.
        assertEquals(asList("7.60km", "6.80km", "7.50km"), texts(back, R.id.numStops));

        RecyclerView change = results(search("Sanganer", "Amer"));
        // In this direction the change is at Badi Chaupar; the legs are 8.80 and 10.00, the same
        // 18.80 total as 9.20 plus 9.60 the other way.
        assertEquals(asList("Change at : Badi Chaupar"), texts(change, R.id.bus_detail));
        assertEquals(asList("8.80km"), texts(change, R.id.numStops1));
        assertEquals(asList("10.00km"), texts(change, R.id.numStops2));
    }

    @Test
    public void anEmptyFieldFindsNoTransport() {
        // An empty source matches no stop and gives the placeholder row.
        assertEquals(asList("No Transport Available"), texts(results(search("", "Amer")), R.id.busName));
    }

    @Test
    public void aBrokenMiniBusFileStillLeavesTheLowFloorRoutes() throws Exception {
        try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("buses_minibus.xml", Context.MODE_PRIVATE)) {
            // Truncated XML cannot be parsed, and afterwards only AC1 is listed: both the mini-bus
            // row and the Metro row are gone.
            out.write("<buses><bus".getBytes());
        }
        assertEquals(asList("AC1"), texts(results(search("Sindhi Camp", "Mansarovar")), R.id.busName));
    }

    @Test
    public void faresFollowTheirBands() throws Exception {
        // Equal stops are enough to get a ResultActivity instance to call getFare on.
        ResultActivity activity = search("Amer", "Amer");
        Method fare = ResultActivity.class.getDeclaredMethod("getFare", int.class, String.class);
        fare.setAccessible(true);
        // Each row is a distance, a route name and the expected fare. Names are grouped as metro,
        // mini, names starting "AC", and the rest. The pairs sit on either side of a band edge;
        // for example metro is 5 at 249, 10 at 250 to 499, and 15 from 500.
        Object[][] cases = {
                {249, "metro", 5}, {250, "metro", 10}, {499, "metro", 10}, {500, "metro", 15},
                {199, "mini", 5}, {1199, "mini", 12}, {1200, "mini", 15}, {5200, "mini", 35},
                {399, "AC1", 10}, {400, "AC6", 12}, {2399, "AC2", 30}, {2400, "AC5", 35},
                {199, "1A", 7}, {200, "14", 8}, {5199, "1A", 34}, {5200, "1A", 40}};
        for (Object[] c : cases) {
            // The message names the distance and route, so a failure shows which case broke.
            assertEquals(c[0] + " " + c[1], c[2], fare.invoke(activity, c[0], c[1]));
        }
    }
}
