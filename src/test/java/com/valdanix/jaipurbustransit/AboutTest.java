package com.valdanix.jaipurbustransit;

import static com.valdanix.jaipurbustransit.Screens.read;
import static com.valdanix.jaipurbustransit.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.widget.TextView;

import com.valdanix.jaipurbustransit.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private static final String[] FILES = {"buses_stops.xml", "metro.xml", "buses_lowfloor.xml", "buses_minibus.xml"};

    /** Presses Update on MainActivity's About page and returns the toast it ends with. */
    private static String update(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main.findViewById(R.id.updateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void updateFetchesANewVersionOnce() throws Exception {
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RouteServer.java",
                System.getProperty("http.proxyPort"), "stubs/routes").redirectErrorStream(true).start();
        try {
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            assertEquals("Routes Updated", update(main));
            for (String name : FILES) {
                assertEquals(name, read(new FileInputStream("stubs/routes/jbt/xml/" + name)), read(main.openFileInput(name)));
            }
            assertEquals(2, main.getSharedPreferences("transit.JBT", Context.MODE_PRIVATE).getInt("version", 0));
            assertTrue(texts(RoutesTest.routesPage(Robolectric.setupActivity(MainActivity.class)), R.id.bus_name).contains("AC2"));

            assertEquals("Routes Up to date ", update(main));
        } finally {
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void showsTheAboutTextAndKeepsTheFilesWhenTheServerDoesNotAnswer() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Error in checking ", update(main));
        TextView about = main.findViewById(R.id.textViewAbout);
        assertEquals(Html.fromHtml(main.getString(R.string.AboutUs)).toString(), about.getText().toString());
        assertTrue(about.getText().toString().startsWith("Jaipur Bus Transit"));
        for (String name : FILES) {
            assertEquals(name, read(main.getAssets().open(name)), read(main.openFileInput(name)));
        }
    }
}
