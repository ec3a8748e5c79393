/*
 * Shows the VPN server list in a vertical RecyclerView filled by ServerListRVAdapter. It also
 * offers a back control and a title sized from the screen width. Everything is wired once in
 * onCreateView.
 */
package com.lanlatix.jetvpn.view;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlatix.jetvpn.R;
import com.lanlatix.jetvpn.adapter.ServerListRVAdapter;

public class ServerListFragment extends Fragment {


    private RecyclerView recyclerServerList;

    private ServerListRVAdapter serverListRVAdapter;

    private LinearLayout backLinearLayout;

    TextView textViewName;

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.server_list_fragment, container, false);

        recyclerServerList = rootView.findViewById(R.id.recycler_view_server_list);
        // A RecyclerView lays out no items until it has a layout manager; this one stacks rows
        // vertically.
        recyclerServerList.setLayoutManager(new LinearLayoutManager(getActivity()));

        backLinearLayout = rootView.findViewById(R.id.linearLayoutMainBack);

        textViewName=rootView.findViewById(R.id.txt_title);

        // The adapter is built with the activity, and whatever list it shows is loaded inside the
        // adapter.
        serverListRVAdapter = new ServerListRVAdapter(getActivity());
        recyclerServerList.setAdapter(serverListRVAdapter);





        backLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back row hands control to the activity's back handling, returning to the
                // previous screen.
                getActivity().onBackPressed();
            }
        });



        //set visuals
        setVisuals();






        return rootView;
    }



    private void setVisuals()
    {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        int width = size.x;



        // The title is 6.5% of the display width in raw pixels. For example, 720 px gives 46.8 px.
        textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(width*0.065));


    }
}
