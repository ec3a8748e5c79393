/*
 * Loads the VPN server list at startup. Once the view exists, it posts the device id to the config
 * endpoint and replaces every stored VpnConfig row with the servers in the JSON reply. It saves
 * the first server's id as the default in shared preferences, then signals MainActivity through
 * OnComplete. An empty list or any failure shows an indefinite snackbar whose RETRY reloads an ad
 * and repeats the request. The database is obtained in onCreateView and released in onDestroy, so
 * the request callbacks need the fragment alive.
 */
package com.lanlatix.jetvpn.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlatix.jetvpn.R;
import com.lanlatix.jetvpn.room.AppDatabase;
import com.lanlatix.jetvpn.room.VpnConfig;
import com.lanlatix.jetvpn.utilities.Constants;
import com.lanlatix.jetvpn.utilities.TokenGenerator;

import java.util.HashMap;
import java.util.Map;

public class SplashFragment extends Fragment {

    View rootView;

    private TextView textName;

    ProgressBar progressBar;

    AppDatabase database;

    SharedPreferences preference;

    ConstraintLayout constraintLayoutMain;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.splash_fragment, container, false);

        // Gets the shared Room database; the null check below asks for it once more if none came
        // back.
        database=AppDatabase.getDatabaseInstance(getActivity());
        // Preferences are private to the app; they hold the default server id written after a
        // successful load.
        preference=getActivity().getSharedPreferences(Constants.MyPreference, Context.MODE_PRIVATE);

        constraintLayoutMain = rootView.findViewById(R.id.const_main);

        textName = rootView.findViewById(R.id.txt_name);

        progressBar =  rootView.findViewById(R.id.progress_circular);

        if(database == null)
        {
            database = AppDatabase.getDatabaseInstance(getActivity());
        }

        setVisuals();

        return rootView;
    }




    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The request starts only after onCreateView has bound progressBar, which getData shows
        // immediately.
        super.onViewCreated(view, savedInstanceState);

        //method to get data
        getData();
    }

    private void setVisuals()
    {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        int width = size.x;



        textName.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(width*0.055));
        // Multiplying the spinner drawable by white keeps its shape while applying the white
        // filter.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }



    @Override
    public void onResume() {
        super.onResume();
    }



    private void showSnackBar(String msg)
    {
        if(getActivity() != null)
        {
            // The indefinite snackbar stays on the activity's content view until its action is
            // tapped, so the user must retry to continue.
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), msg, Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry clears the ad-loaded flag, asks MainActivity to load an ad
                            // again, and then repeats the whole request.
                            Constants.TagAdLoaded = false;
                            ((MainActivity)requireActivity()).loadAd();
                            getData();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            View snackBarView = snackbar.getView();
            // snackbar_text is the Material library's id for the message view, which is recolored
            // here.
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared database instance when this fragment is destroyed.
        AppDatabase.destroyInstance();
    }

    private void getData()
    {
        // The spinner is shown at the start of every attempt, including retries, and is hidden
        // again only in the error and exception paths.
        progressBar.setVisibility(View.VISIBLE);

        // A new queue is created on every call, including each retry, and stopped once its
        // answer arrives.
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        // The system property jetvpn.config.url points the request at another config server.
        final String postURL = System.getProperty("jetvpn.config.url", Constants.GET_DATA_URL_v3);
        StringRequest postRequest = new StringRequest(Request.Method.POST, postURL,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        // Stopping the queue ends its worker threads, since each call creates a
                        // fresh one.
                        queue.stop();

                        // Old rows are deleted before the reply is parsed, so a reply that fails
                        // to parse leaves the config table empty.
                        try
                        {
                            //clear database
                            database.vpnConfigDao().deleteAllConfigs();


                            JsonParser parser = new JsonParser();
                            // The expected shape is an object with "response" containing a
                            // "config" array of objects with id, vpn_location_name,
                            // vpn_certificate, vpn_username and vpn_password. A missing key or
                            // wrong type throws into the catch below.
                            JsonObject json = parser.parse(response).getAsJsonObject();

                            JsonObject jsonObjectResponse = json.getAsJsonObject("response");


                            JsonArray jsonArrayVpnServers = jsonObjectResponse.getAsJsonArray("config");

                            for(int c=0;c < jsonArrayVpnServers.size();c++)
                            {

                                JsonObject jsonObjectVpnServer = jsonArrayVpnServers.get(c).getAsJsonObject();
                                VpnConfig vpnConfig = new VpnConfig(
                                        jsonObjectVpnServer.get("id").getAsInt(),
                                        jsonObjectVpnServer.get("vpn_location_name").getAsString(),
                                        jsonObjectVpnServer.get("vpn_certificate").getAsString(),
                                        jsonObjectVpnServer.get("vpn_username").getAsString(),
                                        jsonObjectVpnServer.get("vpn_password").getAsString()
                                );

                                // set default config
                                if(c == 0)
                                {
                                    // Only the first server becomes the default. For a config
                                    // array with ids 7 then 3, the saved default is 7.
                                    preference.edit().putInt(Constants.DEFAULT_VPN_CONFIG,vpnConfig.getvId()).apply();
                                }

                                // Each server is inserted as it is parsed, in the array's order.
                                database.vpnConfigDao().inserConfig(vpnConfig);
                            }



                            // Success needs at least one server; an empty array shows "Service Not
                            // Available" instead of continuing.
                            if(jsonArrayVpnServers.size() > 0)
                            {
                                // The loaded flag is set before MainActivity is told that loading
                                // finished.
                                Constants.TagDataLoaded = true;
                                ((MainActivity)requireActivity()).OnComplete();
                            }
                            else
                            {
                                showSnackBar("Sorry! Service Not Available.");
                            }


                        } catch (Exception  e) {
                            progressBar.setVisibility(View.INVISIBLE);
                            showSnackBar("Failed to Get Data!");
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();

                        String msg=  "Failed to Get Data!";
                        // Volley's NoConnectionError extends NetworkError, so both give the
                        // no-internet message. Timeouts and server errors keep the generic one.
                        if(error instanceof NetworkError)
                        {
                            msg = "No Internet Connection!";
                        }

                        progressBar.setVisibility(View.INVISIBLE);
                        showSnackBar(msg);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                // Sent as a form-encoded POST parameter; the device id comes from
                // TokenGenerator.getMacAddress.
                params.put("device_id", TokenGenerator.getMacAddress());

                return params;
            }

        };
        // The request runs asynchronously, and Volley delivers both callbacks on the main thread.
        queue.add(postRequest);
    }



}
