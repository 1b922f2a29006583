/*
 * Opens the stop list for a tapped result row. tapResult sends a real down/up touch to the results
 * list and opens the detail activity it starts. The cases cover a direct row in the route's own
 * direction and against it, a two-leg row whose distances run on across the change, Up closing the
 * screen, and a route file broken after the search, which makes the detail finish with an error
 * toast.
 */
package com.valdanix.jaipurbustransit;

import static com.valdanix.jaipurbustransit.Screens.open;
import static com.valdanix.jaipurbustransit.Screens.search;
import static com.valdanix.jaipurbustransit.Screens.tap;
import static com.valdanix.jaipurbustransit.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valdanix.jaipurbustransit.activities.ResultActivity;
import com.valdanix.jaipurbustransit.activities.ResultDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ResultDetailActivityTest {
    /**
     * tap needs laid-out children, so row is a position among rows on screen.
     */
    private static ResultDetailActivity tapResult(ResultActivity results, int row) {
        tap(results.findViewById(R.id.results), row);
        return open(results, ResultDetailActivity.class);
    }

    private static String header(ResultDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.text_header)).getText().toString().trim();
    }

    @Test
    public void showsTheStopsOfADirectRowInEitherDirectionAndOfATwoLegRow() {
        ResultActivity direct = search("Sindhi Camp", "Mansarovar");
        ResultDetailActivity forward = tapResult(direct, 0);
        assertEquals("Board in AC1 from Sindhi Camp to Mansarovar :-", header(forward));
        RecyclerView stops = forward.findViewById(R.id.stops);
        assertEquals(asList("Sindhi Camp", "Railway Station", "Civil Lines", "Sodala", "Mansarovar"), texts(stops, R.id.stop_name));
        // Each distance is counted from the boarding stop, and the last one equals the row's 7.60
        // km.
        assertEquals(asList("0.00", "1.30", "2.40", "4.00", "7.60"), texts(stops, R.id.stop_distance));

        // The Metro route is listed as Mansarovar to Chandpole, so this trip runs against it: the
        // stops come reversed and distances restart at 0.00 from Sindhi Camp.
        stops = tapResult(direct, 2).findViewById(R.id.stops);
        assertEquals(asList("Sindhi Camp", "Railway Station", "Civil Lines", "Ram Nagar", "Shyam Nagar", "Vivek Vihar",
                "New Aatish Market", "Mansarovar"), texts(stops, R.id.stop_name));
        assertEquals(asList("0.00", "0.80", "1.80", "3.00", "4.10", "5.00", "6.50", "7.50"), texts(stops, R.id.stop_distance));

        ResultDetailActivity twoLegs = tapResult(search("Amer", "Sanganer"), 0);
        assertEquals("Board in 9A-mini from Amer & change at Choti Chaupar to 1A for Sanganer :-", header(twoLegs));
        stops = twoLegs.findViewById(R.id.stops);
        assertEquals(asList("Amer", "Jal Mahal", "Zorawar Singh Gate", "Choti Chaupar", "Badi Chaupar", "Ajmeri Gate",
                "Narayan Singh Circle", "Sanganer"), texts(stops, R.id.stop_name));
        // Distances do not restart at the change: 9.20 at Choti Chaupar, then 9.60 more gives
        // 18.80 at Sanganer.
        assertEquals(asList("0.00", "4.50", "7.10", "9.20", "10.00", "11.10", "12.60", "18.80"), texts(stops, R.id.stop_distance));

        // Up finishes the detail screen.
        shadowOf(twoLegs).clickMenuItem(android.R.id.home);
        assertTrue(twoLegs.isFinishing());
    }

    @Test
    public void aRouteFileThatNoLongerReadsClosesTheDetailWithAnError() throws Exception {
        ResultActivity direct = search("Sindhi Camp", "Mansarovar");
        // The file is broken after the results were built, so only the detail screen reading it
        // meets the parse failure.
        try (OutputStream out = direct.openFileOutput("buses_lowfloor.xml", Context.MODE_PRIVATE)) {
            out.write("<buses><bus".getBytes());
        }
        ResultDetailActivity detail = tapResult(direct, 0);
        // On the failed read the screen finishes at once and shows a toast starting "Error : ".
        assertTrue(detail.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : "));
    }
}
