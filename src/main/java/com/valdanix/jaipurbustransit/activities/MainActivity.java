/*
 * Sets up the three-page start screen and first fills private storage with the route files it
 * reads. onCreate copies each name from AboutFragment.xmlFile out of the assets unless a file of
 * that name is already stored, then hands the pager an adapter that builds the Search, Routes and
 * About pages by position.
 */
package com.valdanix.jaipurbustransit.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.valdanix.jaipurbustransit.R;
import com.valdanix.jaipurbustransit.fragments.AboutFragment;
import com.valdanix.jaipurbustransit.fragments.RoutesFragment;
import com.valdanix.jaipurbustransit.fragments.SearchFragment;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The start: the Search, Routes and About pages. The route files are read from private storage,
 * so the bundled ones (the files that an update downloads) are copied there first; a file already
 * there (an update's) is kept.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Fixes the page count and each tab title, so a new page needs an entry here and a case in
     * getItem.
     */
    private final String[] titles = {"Search", "Routes", "About"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the files are in place before any page is created or
        // restored.
        copyRoutes();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only called for a position with no page yet; 0 and 1 pick their pages and
                // anything else gets About.
                switch (position) {
                    case 0: return new SearchFragment();
                    case 1: return new RoutesFragment();
                    default: return new AboutFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    private void copyRoutes() {
        for (String fName : AboutFragment.xmlFile) {
            // A stored file is kept as is, so a downloaded update is never overwritten by the
            // bundled copy.
            if (getFileStreamPath(fName).exists())
                continue;
            // The asset opens first, so a missing asset throws before any output file is created.
            try (InputStream is = getAssets().open(fName); OutputStream output = openFileOutput(fName, MODE_PRIVATE)) {
                byte[] data = new byte[8192];
                int count;
                while ((count = is.read(data)) != -1) {
                    // Only count bytes are written, because the last read may fill just part of
                    // the buffer.
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // A failure is logged, and the loop moves on to the next file.
                Log.e("copyRoutes", e.toString());
            }
        }
    }
}
