/*
 * Drives the About page's Update button against a route server launched as a separate Java process
 * that serves a given folder on the http.proxyPort port. update moves the pager to page 2, makes
 * AsyncTask work run inline, clicks, idles the main looper and returns the last toast. The cases
 * cover a download that stores version 2 and then reports it is up to date, a server that does not
 * answer, a bad version text, a download with files missing, and a check that ends after the
 * screen is recreated.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Each of these is compared with its served copy after an update, or with its asset when the
     * update fails.
     */
    private static final String[] FILES = {"buses_stops.xml", "metro.xml", "buses_lowfloor.xml", "buses_minibus.xml"};

    /** Presses Update on MainActivity's About page and returns the toast it ends with. */
    private static String update(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
        // Idling lets the pager create the About page, so the update button exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // With the executor running each task on the calling thread, the background check ends
        // inside performClick; only its result posting waits for the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main.findViewById(R.id.updateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the stand-in route server on folder and waits until it serves. */
    private static Process serve(String folder) throws Exception {
        // Runs the single source file with the JDK of this JVM, passing the port and the folder;
        // merging stderr into stdout means any output can end the wait below.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RouteServer.java",
                System.getProperty("http.proxyPort"), folder).redirectErrorStream(true).start();
        // Blocks until the server prints its first line, used as the sign that it is listening;
        // the line itself is ignored.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        return server;
    }

    @Test
    public void updateFetchesANewVersionOnce() throws Exception {
        Process server = serve("stubs/routes");
        try {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            assertEquals("Routes Updated", update(main));
            for (String name : FILES) {
                assertEquals(name, read(new FileInputStream("stubs/routes/jbt/xml/" + name)), read(main.openFileInput(name)));
            }
            // The version is kept under "version" in "transit.JBT"; 0 is the default when nothing
            // is stored.
            assertEquals(2, main.getSharedPreferences("transit.JBT", Context.MODE_PRIVATE).getInt("version", 0));
            // A second, fresh activity lists AC2 on its Routes page, which the bundled files do
            // not, so the downloaded files are the ones read.
            assertTrue(texts(RoutesTest.routesPage(Robolectric.setupActivity(MainActivity.class)), R.id.bus_name).contains("AC2"));

            // A second press with the same served version reports up to date.
            assertEquals("Routes Up to date ", update(main));
        } finally {
            // Destroying and then waiting for the process frees the port before the next case
            // starts a server.
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void showsTheAboutTextAndKeepsTheFilesWhenTheServerDoesNotAnswer() throws Exception {
        // No server is started here, so the check fails.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Error in checking ", update(main));
        TextView about = main.findViewById(R.id.textViewAbout);
        assertEquals(Html.fromHtml(main.getString(R.string.AboutUs)).toString(), about.getText().toString());
        assertTrue(about.getText().toString().startsWith("Jaipur Bus Transit"));
        for (String name : FILES) {
            // After the failed check every stored file still equals its bundled asset.
            assertEquals(name, read(main.getAssets().open(name)), read(main.openFileInput(name)));
        }
    }

    @Test
    public void aBadVersionOrAFailedDownloadSaysSoAndKeepsTheOldVersion() throws Exception {
        Path folder = Files.createTempDirectory("routes");
        Files.createDirectories(folder.resolve("jbt/xml"));
        // "2 beta" is not a plain number, so this check fails before anything is downloaded.
        Files.writeString(folder.resolve("jbt/version.txt"), "2 beta");
        Process server = serve(folder.toString());
        try {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            assertEquals("Error in checking ", update(main));

            // A valid version now, but only buses_stops.xml is served, so the download of the
            // other files fails.
            Files.writeString(folder.resolve("jbt/version.txt"), "2");
            Files.copy(Paths.get("stubs/routes/jbt/xml/buses_stops.xml"), folder.resolve("jbt/xml/buses_stops.xml"));
            assertEquals("Error in checking ", update(main));
            // Both failures leave no version stored, so the default 0 is read back.
            assertEquals(0, main.getSharedPreferences("transit.JBT", Context.MODE_PRIVATE).getInt("version", 0));
        } finally {
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void aCheckThatEndsAfterTheScreenIsRecreatedStillReports() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        List<Runnable> held = new ArrayList<>();
        // Each background task is held in this list instead of run, so the check can be finished
        // later by hand.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        controller.get().findViewById(R.id.updateButton).performClick();
        // The activity and its pages are destroyed and rebuilt while the check is still pending.
        controller.recreate();
        // The held check now runs against the rebuilt screen; with no server it fails.
        held.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure toast still appears, so the result reaches the user after recreation.
        assertEquals("Error in checking ", ShadowToast.getTextOfLatestToast());
    }
}
