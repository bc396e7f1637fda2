/*
 * Hosts the status grid. It inflates a RecyclerView with three columns and builds a StatusAdapter
 * from the pager, container and toolbar carried in the host activity's intent. setItems must run
 * before onCreateView, because items set afterwards are never passed to the adapter.
 */
package com.ixvator.away;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class StatusListFragment extends Fragment {

    public static String EXTRA_PARCELABLE_DATA = "parcelable_data";

    StatusAdapter adapter;

    RecyclerView recyclerView;

    ArrayList<StatusItem> items;

    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        recyclerView = view.findViewById(R.id.recyclerView1);

        // The activity's intent must carry this parcelable; if it is absent, data is null and the
        // next line throws.
        ViewPagerBundle data = getActivity().getIntent().getParcelableExtra(EXTRA_PARCELABLE_DATA);

        adapter = new StatusAdapter(getContext(), data.viewPager, data.containerView, data.toolbar);

        // A null list leaves the adapter with its empty list, so the grid shows nothing.
        if (items != null) adapter.setItems(items);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return view;
    }
}
