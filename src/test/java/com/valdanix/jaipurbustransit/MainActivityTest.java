/*
 * Checks what starting MainActivity does: the pager has three titled pages with Search shown
 * first, and the copy step fills private storage from the assets. A metro.xml written before start
 * plays the part of a downloaded update and must survive.
 */
package com.valdanix.jaipurbustransit;

import static com.valdanix.jaipurbustransit.Screens.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.valdanix.jaipurbustransit.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensThreePagesAndCopiesOnlyMissingRouteFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This file exists before the activity starts, so the copy step must skip it.
        try (OutputStream out = context.openFileOutput("metro.xml", Context.MODE_PRIVATE)) {
            out.write("<metro name=\"Metro\" t=\"1 km\"><item d=\"0\">Updated</item></metro>".getBytes());
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ViewPager pager = activity.findViewById(R.id.pager);
        PagerAdapter pages = pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("Search", pages.getPageTitle(0));
        assertEquals("Routes", pages.getPageTitle(1));
        assertEquals("About", pages.getPageTitle(2));
        // The pager opens on position 0, and the visible search button confirms that the Search
        // page is the one shown.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.searchButton).isShown());

        // The other three files were missing, so each is copied byte for byte from its asset.
        for (String name : new String[]{"buses_stops.xml", "buses_lowfloor.xml", "buses_minibus.xml"}) {
            assertEquals(read(context.getAssets().open(name)), read(context.openFileInput(name)));
        }
        // The file written earlier still holds its "Updated" text.
        assertTrue(read(context.openFileInput("metro.xml")).contains("Updated"));
    }
}
