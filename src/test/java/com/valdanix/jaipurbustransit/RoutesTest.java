/*
 * Checks the Routes page and RouteDetailActivity with the bundled route files. routesPage moves
 * the pager to page 1 without animation and idles so the page's list exists; AboutTest reuses it.
 * The cases cover every route's name, icon, end stops, stop count and length, a tap starting one
 * detail for the tapped route, the detail's stops with running distances and start, middle and end
 * markers, Up closing it, and a route found in no file closing the detail.
 */
package com.valdanix.jaipurbustransit;

import static com.valdanix.jaipurbustransit.Screens.images;
import static com.valdanix.jaipurbustransit.Screens.tap;
import static com.valdanix.jaipurbustransit.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.jaipurbustransit.activities.MainActivity;
import com.valdanix.jaipurbustransit.activities.RouteDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
    /** Opens MainActivity on its Routes page and returns the page's list. */
    static RecyclerView routesPage(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
        // Idling lets the pager create the Routes page so its list can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.routes);
    }

    @Test
    public void listsEveryRouteAndOpensTheTappedOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView routes = routesPage(main);
        // Routes from all the files appear in one list, Metro first.
        assertEquals(asList("Metro", "1A", "AC1", "14", "5-mini", "9A-mini"), texts(routes, R.id.bus_name));
        // The icon follows the kind: lf_nonac for 1A, lf_ac for AC1, lf_rural for 14, and the
        // mini-bus icon for both mini routes.
        assertEquals(asList(R.drawable.metro, R.drawable.lf_nonac, R.drawable.lf_ac, R.drawable.lf_rural,
                R.drawable.mini_bus, R.drawable.mini_bus), images(routes, R.id.bus_img));
        assertEquals(asList("Mansarovar to Chandpole", "Chandpole to Sanganer", "Sindhi Camp to Mansarovar",
                "Chaksu to Sitapura", "Sindhi Camp to Mansarovar", "Amer to Badi Chaupar"), texts(routes, R.id.bus_detail));
        assertEquals(asList("Stops: #9", "Stops: #6", "Stops: #5", "Stops: #3", "Stops: #4", "Stops: #5"), texts(routes, R.id.totalStops));
        assertEquals(asList("9.20 km", "10.50 km", "7.60 km", "16.00 km", "6.80 km", "10.00 km"), texts(routes, R.id.totalDistance));

        // Position 3 is route 14, whose name goes to the detail in the "bus_name" extra.
        tap(routes, 3);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("14", detail.getStringExtra("bus_name"));
        // The tap started exactly one activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void routeDetailShowsEveryStopWithItsRunningDistance() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Position 1 is route 1A, Chandpole to Sanganer.
        tap(routesPage(main), 1);
        RouteDetailActivity detail = Screens.open(main, RouteDetailActivity.class);
        assertEquals("1A : From Chandpole to Sanganer :-", ((TextView) detail.findViewById(R.id.text_header)).getText().toString().trim());
        ImageView image = detail.findViewById(R.id.bus_img);
        assertEquals(R.drawable.lf_nonac, shadowOf(image.getDrawable()).getCreatedFromResId());
        RecyclerView stops = detail.findViewById(R.id.stops);
        assertEquals(asList("Chandpole", "Choti Chaupar", "Badi Chaupar", "Ajmeri Gate", "Narayan Singh Circle", "Sanganer"),
                texts(stops, R.id.stop_name));
        // Distances run from the first stop, and the last, 10.50, equals the length shown on the
        // Routes page.
        assertEquals(asList("0.00", "0.90", "1.70", "2.80", "4.30", "10.50"), texts(stops, R.id.stop_distance));
        // Only the first and last stops get the start and end markers; every stop between gets the
        // default one.
        assertEquals(asList(R.drawable.bus_stop_start, R.drawable.bus_stop_default, R.drawable.bus_stop_default,
                R.drawable.bus_stop_default, R.drawable.bus_stop_default, R.drawable.bus_stop_end), images(stops, R.id.stop_image));

        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aRouteThatIsInNoFileClosesTheDetail() {
        // Starting MainActivity copies the route files into storage before the detail looks for
        // the route.
        Robolectric.setupActivity(MainActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteDetailActivity.class).putExtra("bus_name", "AC2");
        // AC2 is in none of the bundled files, so the detail finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(RouteDetailActivity.class, intent).setup().get().isFinishing());
    }
}
