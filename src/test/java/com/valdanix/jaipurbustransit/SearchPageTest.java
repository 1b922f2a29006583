/*
 * Exercises the Search page and its stop picker. The first case covers swap, the search intent's
 * "source" and "destination" extras and the two clear buttons. The second opens the picker from a
 * field, picks from its drop-down, feeds the result back to MainActivity and checks that only the
 * asking field changes; a back press leaves both fields alone. The last case starts SearchActivity
 * with no stops file, and the picker then offers nothing.
 */
package com.valdanix.jaipurbustransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.jaipurbustransit.activities.MainActivity;
import com.valdanix.jaipurbustransit.activities.ResultActivity;
import com.valdanix.jaipurbustransit.activities.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {
    @Test
    public void clearSwapAndSearchWorkOnTheFields() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Opening the page must not start the picker or any other activity.
        assertNull("no picker opens by itself", shadowOf(main).getNextStartedActivity());
        TextView source = main.findViewById(R.id.source);
        TextView destination = main.findViewById(R.id.destination);
        source.setText("Amer");
        destination.setText("Sanganer");

        // Swap exchanges the two fields' texts.
        main.findViewById(R.id.swapStops).performClick();
        assertEquals("Sanganer", source.getText().toString());
        assertEquals("Amer", destination.getText().toString());

        main.findViewById(R.id.searchButton).performClick();
        // Search sends the fields as they are after the swap.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Sanganer", search.getStringExtra("source"));
        assertEquals("Amer", search.getStringExtra("destination"));

        // Each clear button empties only its own field.
        main.findViewById(R.id.clearSource).performClick();
        assertEquals("", source.getText().toString());
        assertEquals("Amer", destination.getText().toString());
        main.findViewById(R.id.clearDestination).performClick();
        assertEquals("", destination.getText().toString());
    }

    @Test
    public void pickerWritesThePickedStopIntoTheFieldThatAsked() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadowMain = shadowOf(main);
        TextView source = main.findViewById(R.id.source);
        TextView destination = main.findViewById(R.id.destination);

        // A tap on the destination field starts the picker for a result instead of editing in
        // place.
        destination.performClick();
        Intent ask = shadowMain.peekNextStartedActivityForResult().intent;
        SearchActivity picker = Screens.open(main, SearchActivity.class);
        AutoCompleteTextView stop = picker.findViewById(R.id.textStop);
        // The picker's hint names the field that asked for it.
        assertEquals("Destination", stop.getHint().toString());
        ListAdapter stops = stop.getAdapter();
        // All 22 stops are offered before anything is typed, Ajmeri Gate at position 0.
        assertEquals(22, stops.getCount());
        assertEquals("Ajmeri Gate", stops.getItem(0));
        stop.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The drop-down lives in its own popup window, the last one added, so its list is found
        // there and not in the activity.
        ListView suggestions = windows.get(windows.size() - 1).findViewByPredicate(v -> v instanceof ListView);
        // Position 1 of the suggestions is Amer.
        suggestions.performItemClick(suggestions.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is handed back by hand, paired with the request's intent so
        // MainActivity can tell which field asked.
        shadowMain.receiveResult(ask, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Amer", destination.getText().toString());
        assertEquals("", source.getText().toString());

        source.performClick();
        ask = shadowMain.peekNextStartedActivityForResult().intent;
        picker = Screens.open(main, SearchActivity.class);
        assertEquals("Source", ((TextView) picker.findViewById(R.id.textStop)).getHint().toString());
        // Backing out returns no stop, so neither field changes.
        picker.onBackPressed();
        shadowMain.receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("", source.getText().toString());
        assertEquals("Amer", destination.getText().toString());
    }

    @Test
    public void aMissingStopsFileLeavesThePickerEmpty() {
        // The file is deleted and SearchActivity is started directly, so no MainActivity copies it
        // back from the assets.
        RuntimeEnvironment.getApplication().deleteFile("buses_stops.xml");
        SearchActivity picker = Robolectric.setupActivity(SearchActivity.class);
        assertEquals(0, ((AutoCompleteTextView) picker.findViewById(R.id.textStop)).getAdapter().getCount());
    }
}
