package com.valdanix.jaipurbustransit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.jaipurbustransit.activities.MainActivity;
import com.valdanix.jaipurbustransit.activities.ResultActivity;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the screen tests. */
public final class Screens {
    private Screens() {
    }

    public static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /** Fills the Search page's fields, presses Search and opens the ResultActivity it starts. */
    public static ResultActivity search(String source, String destination) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((TextView) main.findViewById(R.id.source)).setText(source);
        ((TextView) main.findViewById(R.id.destination)).setText(destination);
        main.findViewById(R.id.searchButton).performClick();
        return open(main, ResultActivity.class);
    }

    /** Opens the activity that from started last. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Each row of the list as its adapter binds it, shown or scrolled off. */
    private static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** The text of view id in each row of the list. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The drawable resource of image view id in each row of the list. */
    public static List<Integer> images(RecyclerView list, int id) {
        List<Integer> images = new ArrayList<>();
        for (View row : rows(list)) {
            images.add(shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
        return images;
    }

    /** Taps the list's row at position as a finger does: down at its middle, held 150 ms, then up. */
    public static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
