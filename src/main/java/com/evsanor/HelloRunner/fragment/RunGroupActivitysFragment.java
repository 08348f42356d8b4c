/*
 * Shows a list of activities handed in through the fragment arguments and makes no request of its
 * own. The caller stores the list under the key activities; onCreateView reads it and shows it
 * through RunGroupActivityAdapter inside a NoScrollListView with one-pixel dividers.
 */
package com.evsanor.HelloRunner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.HelloRunner.adapter.RunGroupActivityAdapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.model.Activity;

import java.util.List;

public class RunGroupActivitysFragment extends Fragment {
    private List<Activity> activities;
    private NoScrollListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments, activities stays null and the adapter is still built with that null.
        if(bundle!=null){
            activities = (List<Activity>) bundle.get("activities");
        }
        listView = new NoScrollListView(getActivity());
        RunGroupActivityAdapter noScrollListAdapter = new RunGroupActivityAdapter(getActivity(), activities);
        listView.setAdapter(noScrollListAdapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setDividerHeight(1);
        return listView;
    }
}
