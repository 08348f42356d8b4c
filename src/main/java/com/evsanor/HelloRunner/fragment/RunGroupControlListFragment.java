/*
 * Shows a short menu list of run-group actions and opens a screen for the tapped row. The adapter
 * is built from the int arrays stored in the fragment arguments under imgs and txts. The member
 * list stored under list is kept for the first row, which passes it on to RunGroupMemberActivity;
 * the second row opens ApplyOrChangeToRunGroup.
 */
package com.evsanor.HelloRunner.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evsanor.HelloRunner.activity.ApplyOrChangeToRunGroup;
import com.evsanor.HelloRunner.activity.RunGroupMemberActivity;
import com.evsanor.HelloRunner.adapter.RunGroupControlListFragmentAdapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.model.RunGroupMemberDetail;

import java.io.Serializable;
import java.util.List;

public class RunGroupControlListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static RunGroupControlListFragment instance;

    private NoScrollListView noScrollListView;

    private int[] imgs = {};
    private int[] txts = {};

    private List<RunGroupMemberDetail> runGroupMemberDetails;

    public RunGroupControlListFragment() {
    }

    /**
     * Creates a new fragment on every call, stores it in the static instance field and sets its
     * imgs and txts fields.
     */
    public static RunGroupControlListFragment getInstance(Context context, int[] imgs, int[] txts) {
        instance = new RunGroupControlListFragment();
        instance.imgs = imgs;
        instance.txts = txts;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The member list is expected under the key list. Without arguments it stays null and
            // is forwarded as null by the first row.
            runGroupMemberDetails = (List<RunGroupMemberDetail>) bundle.get("list");
        }
        noScrollListView = new NoScrollListView(getActivity());
        // The arrays are read straight from getArguments() here, so arguments holding imgs and
        // txts must be set before the view is created.
        noScrollListView.setAdapter(RunGroupControlListFragmentAdapter.getInstance(getActivity(), getArguments().getIntArray("imgs"), getArguments().getIntArray("txts")));
        noScrollListView.setVerticalScrollBarEnabled(false);
        noScrollListView.setHorizontalScrollBarEnabled(false);
        noScrollListView.setDividerHeight(0);
        noScrollListView.setOnItemClickListener(this);
        return noScrollListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions 0 and 1 open a screen; a tap on any other row does nothing.
        switch (position) {
            case 0:
                Intent intent = new Intent(getActivity(), RunGroupMemberActivity.class);
                Bundle bundle = new Bundle();
                // The cast means the concrete list passed in must implement Serializable, or it
                // throws ClassCastException.
                bundle.putSerializable("list", (Serializable) runGroupMemberDetails);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 1:
                Intent intent1 = new Intent(getActivity(), ApplyOrChangeToRunGroup.class);
                startActivity(intent1);
                break;
        }
    }
}
