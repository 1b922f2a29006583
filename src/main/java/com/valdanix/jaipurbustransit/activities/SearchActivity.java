/*
 * Lets the user pick a stop name from an autocomplete field and returns it to the calling screen
 * as an activity result. onCreate fills the suggestions from getStops, which reads buses_stops.xml
 * from the app's private storage, and labels the field by the requestCode extra. Choosing a
 * suggestion runs onItemClick, which sends the text back under "data" with RESULT_OK and closes
 * the screen.
 */
package com.valdanix.jaipurbustransit.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.valdanix.jaipurbustransit.R;

import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener {
    AutoCompleteTextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        textView=findViewById(R.id.textStop);
        // requestCode defaults to 1; 1 labels the field "Source" and any other value
        // "Destination".
        int requestCode=getIntent().getIntExtra("requestCode",1);
        /*animation*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // setTransitionName needs API 21, hence the version check; the name comes from the
            // tName extra.
            textView.setTransitionName(getIntent().getStringExtra("tName"));
        }
        ArrayAdapter<String> adapter
                = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                getStops());
        textView.setAdapter(adapter);
        textView.setHint(requestCode==1?"Source":"Destination");
        textView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("autocomplete", textView.getText().toString());
        // The field's text is returned rather than the item at position; the widget puts the
        // chosen suggestion into the field before calling this listener.
        String data=textView.getText().toString();
        Intent i=new Intent();
        i.putExtra("data",data);
        setResult(RESULT_OK,i);
        finish();
    }

    /**
     * Collects item texts under the first stops element of buses_stops.xml. If any step throws, it
     * shows a toast and returns no stops.
     */
    String[] getStops() {
        String[] result=new String[0];
        ArrayList<String> busL = new ArrayList<>();
        try {
            FileInputStream is = openFileInput("buses_stops.xml");
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document doc = documentBuilder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("stops");
            if(nList != null) {
                // Only the first stops element is read; if the file has none, item(0) is null, the
                // next call throws and the catch returns the empty array.
                Element element = (Element) nList.item(0);
                nList = element.getElementsByTagName("item");
                for (int k = 0; k < nList.getLength(); k++) {
                    // Each suggestion is the value of the item's first child node, normally its
                    // text.
                    busL.add(nList.item(k).getChildNodes().item(0).getNodeValue());
                }
            }
            result = new String[busL.size()];
            busL.toArray(result);
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
            Log.e("getStops","Error : "+e);
        }
        return result;
    }
}
