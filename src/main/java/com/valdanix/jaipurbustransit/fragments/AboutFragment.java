/*
 * Shows the About screen and, on a tap of the update button, checks a server version number and
 * downloads the route XML files into the app's private files directory. UpdateRoute does the work
 * off the main thread. It reads the remote version text and compares it with the version saved in
 * the transit.JBT preferences. When they differ it downloads every file in xmlFile, and it saves
 * the new version only if every download succeeded. onPreExecute must run first, since it sets the
 * context that the later steps use, and the result message ends as a toast.
 */
package com.valdanix.jaipurbustransit.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.jaipurbustransit.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class AboutFragment extends Fragment {
    public AboutFragment() {
        // Required empty public constructor
    }
    /**
     * Plain text whose whole body, with lines joined, must parse as an integer version.
     */
    String UPDATE_URL = "http://routes.example/jbt/version.txt";
    private final String xmlPath="http://routes.example/jbt/xml/";
    /**
     * Each name is both appended to xmlPath for the download and used as the local file name under
     * getFilesDir().
     */
    public static final String[] xmlFile={"buses_stops.xml","metro.xml","buses_lowfloor.xml","buses_minibus.xml"};
    TextView text_version;
    /**
     * Written by the background task: oldVer from preferences, newVer from the server or -1 when
     * the check failed.
     */
    int oldVer,newVer;
    /**
     * Set true on a version change and back to false if any download fails; decides whether the
     * new version is saved.
     */
    boolean updating=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        text_version = view.findViewById(R.id.textVersion);
        TextView tv = view.findViewById(R.id.textViewAbout);
        tv.setText(Html.fromHtml(getString(R.string.AboutUs)));
        Button update= view.findViewById(R.id.updateButton);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task, since an AsyncTask instance can be executed only
                // once.
                new UpdateRoute().execute(UPDATE_URL);
            }
        });
    }

    class UpdateRoute extends AsyncTask<String,Void,String> {
        private ProgressDialog dialog = null;
        // Taken at the start, so the task can end after its screen is gone.
        private Context context;

        @Override
        protected String doInBackground(String... urls) {
            StringBuilder serverVer= new StringBuilder();
            String msg;
            try {
                URL updateURL = new URL(urls[0]);
                BufferedReader in = new BufferedReader(new InputStreamReader(updateURL.openStream()));
                String curLine;
                while((curLine = in.readLine()) != null) {
                    serverVer.append(curLine);
                }
                in.close();
            } catch(Exception e) {
                // A network or read failure becomes "-1", the same value a parse failure gives
                // below, so both reach the error branch.
                serverVer=new StringBuilder("-1");
            }
            SharedPreferences settings = context.getSharedPreferences("transit.JBT", Context.MODE_PRIVATE);
            // With no saved version this is 0, so a first check downloads unless the server also
            // reports 0.
            oldVer = settings.getInt("version",0);
            try {
                newVer=Integer.parseInt(serverVer.toString());
            } catch(NumberFormatException e) {
                newVer=-1;
            }
            // Only equality is tested. With a saved 4, server text "5" downloads all files and
            // stores 5, "4" just reports up to date, and "3" also downloads.
            if(newVer==-1){
                msg="Error in checking ";
                updating=false;
            }else if(newVer==oldVer){
                msg="Routes Up to date ";
                updating=false;
            }else{
                msg="Routes Updated";
                updating=true;
                int count;
                // Each file has its own try, so after one failed download the rest are still
                // fetched, while msg and updating record the failure.
                for (int i = 0; i < xmlFile.length; i++) {
                    try {
                        URL url = new URL(xmlPath+xmlFile[i]);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Timeouts in milliseconds: 20 s to connect, 10 s between reads.
                        conn.setReadTimeout(10000);
                        conn.setConnectTimeout(20000);
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        File file = new File(context.getFilesDir(), xmlFile[i]);
                        OutputStream output = new FileOutputStream(file, true);
                        if (file.exists()) {
                            Log.w("doInBG", "File Already Exists");
                            // Truncate the old contents before appending the new download
                            PrintWriter pw = new PrintWriter(file);
                            pw.print("");
                            pw.close();
                        }
                        // A 1 MiB buffer. read returns how many bytes arrived, only that many are
                        // written, and -1 ends the copy.
                        byte[] data = new byte[1024 * 1024];
                        while((count = is.read(data, 0, data.length)) != -1) {
                            output.write(data, 0, count);
                        }
                        is.close();
                        output.close();
                        Log.i("doInBG", "Done");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("doInBG", e.toString());
                        // The version is not saved, so the next check downloads again.
                        msg="Error in checking ";
                        updating=false;
                    }
                }
                if(updating)
                    settings.edit().putInt("version",newVer).apply();
            }
            return msg;
        }


        @Override
        protected void onPreExecute() {
            // getActivity() is valid only while the fragment is attached; this runs on the main
            // thread before the background work starts.
            context = getActivity().getApplicationContext();
            // The dialog cannot be cancelled, so it stays until onPostExecute.
            dialog = ProgressDialog.show(getActivity(),"","Please wait while we check for Routes updates...", false);
        }

        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            // The dialog is dismissed only while the fragment is still attached; the toast uses
            // the application context and shows either way.
            if (isAdded())
                dialog.dismiss();
        }

    }
}
