/*
 * Provides a trip search form with a source field and a destination field. Tapping or focusing
 * either field opens SearchActivity with a shared-element transition, using request code 1 for the
 * source field and 2 for the destination field. The chosen string comes back through
 * onActivityResult in the "data" extra and fills the matching field. The clear buttons empty a
 * field, the swap icon exchanges the two texts, and the search button passes both texts to
 * ResultActivity. onViewCreated must look up every view before setUpListeners runs, because the
 * listeners use those fields.
 */
package com.valdanix.jaipurbustransit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.valdanix.jaipurbustransit.R;
import com.valdanix.jaipurbustransit.activities.ResultActivity;
import com.valdanix.jaipurbustransit.activities.SearchActivity;

public class SearchFragment extends Fragment {

    private AutoCompleteTextView textSrc;
    private AutoCompleteTextView textDest;
    private Button clearSrc, clearDest, submit;
    private ImageView swapStops;
    private boolean firstStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        firstStart = true;
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every view field stays null until these lookups run, so setUpListeners must come after
        // them.
        textSrc = view.findViewById(R.id.source);
        textDest = view.findViewById(R.id.destination);
        clearSrc = view.findViewById(R.id.clearSource);
        clearDest = view.findViewById(R.id.clearDestination);
        swapStops = view.findViewById(R.id.swapStops);
        submit = view.findViewById(R.id.searchButton);
        setUpListeners();
    }

    public void setUpListeners(){
        clearSrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSrc.setText("");
            }
        });
        clearDest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDest.setText("");
            }
        });
        swapStops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source text is saved as a String before textSrc is overwritten, so the old
                // value can still go into textDest.
                String src = textSrc.getText().toString();
                textSrc.setText(textDest.getText());
                textDest.setText(src);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are always sent, even when empty, so ResultActivity gets "" rather
                // than a missing extra.
                Intent i = new Intent(getActivity(), ResultActivity.class);
                i.putExtra("source", textSrc.getText().toString());
                i.putExtra("destination", textDest.getText().toString());
                startActivity(i);
            }
        });

        // With a focusable text field, the first tap in touch mode usually only gives focus and
        // does not fire onClick. This focus listener handles that first tap, and the click
        // listeners below handle later taps on a field that already has focus.
        textSrc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    final Intent i = new Intent(getActivity(), SearchActivity.class);
                    // The field's transition name serves as the shared element name and is also
                    // sent as "tName". The request code goes in the "requestCode" extra as well as
                    // to startActivityForResult, so both sides see the same value (1 for source
                    // here).
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getContext(), textSrc, ViewCompat.getTransitionName(textSrc));
                    i.putExtra("tName", ViewCompat.getTransitionName(textSrc));
                    i.putExtra("requestCode", 1);
                    startActivityForResult(i, 1, options.toBundle());
                }
            }
        });
        textDest.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    final Intent i = new Intent(getActivity(), SearchActivity.class);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getContext(), textDest, ViewCompat.getTransitionName(textDest));
                    i.putExtra("tName", ViewCompat.getTransitionName(textDest));
                    i.putExtra("requestCode", 2);
                    startActivityForResult(i, 2, options.toBundle());
                }
            }
        });

        textSrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SearchActivity.class);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getContext(), textSrc, ViewCompat.getTransitionName(textSrc));
                i.putExtra("tName", ViewCompat.getTransitionName(textSrc));
                i.putExtra("requestCode", 1);
                startActivityForResult(i, 1, options.toBundle());
            }
        });
        textDest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SearchActivity.class);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getContext(), textDest, ViewCompat.getTransitionName(textDest));
                i.putExtra("tName", ViewCompat.getTransitionName(textDest));
                i.putExtra("requestCode", 2);
                startActivityForResult(i, 2, options.toBundle());
            }
        });
    }

    /**
     * Only RESULT_OK changes anything. Request code 1 fills the source field, 2 fills the
     * destination field, and any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            String result=data.getStringExtra("data");
            if(requestCode == 1)
                textSrc.setText(result);
            if(requestCode == 2)
                textDest.setText(result);
        }
    }
}
