/*
 * A weekly running-time picker. A radio group chooses a day, and a grid shows that day's 16 hourly
 * slots from 07:00 to 22:00, which taps check or uncheck. gridView_data holds one slot list per
 * day, keys 1 to 7. It is filled on a background thread, either all unchecked by initGridViewData
 * or from the "data" argument by setValue, and the grid is then given day 1 on the UI thread.
 * getTimeList and getTimeListString read the checked slots back and need all seven days filled
 * first, so they and item clicks depend on that background fill having finished.
 */
package com.evsanor.HelloRunner.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.ScheduleAdapterApplyForRunGroup;
import com.evsanor.HelloRunner.customcontrol.NoScrollGridView;
import com.evsanor.HelloRunner.model.RunTimeInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SomeRunTimeFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    private RadioGroup radioGroup;
    private NoScrollGridView gridView_schedule;
    //每天部分的时间数据
    private HashMap<Integer, ArrayList<RunTimeInfo>> gridView_data = new HashMap<>();
    //当前选中的是周几
    private int whichDay = 1;
    private LayoutInflater mInflater;
    private View view;

    /**
     * Preselected "HH:00" strings per day, taken from the "data" argument.
     */
    private HashMap<Integer, ArrayList<String>> about_running_time;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = getActivity().getLayoutInflater();
        view = mInflater.inflate(R.layout.fragment_some_run_time, null, false);
        initView(view);
        // With arguments present, preselected times come from "data". If that value is null,
        // all slots start unchecked.
        Bundle bundle = getArguments();
        if(bundle != null){
             // Unchecked cast. The argument must be a HashMap of day number to time strings, or
             // the cast fails later.
             about_running_time = (HashMap<Integer,ArrayList<String>>) bundle.getSerializable("data");
             if(about_running_time == null)
             initGridViewData();
        }else{
            initGridViewData();
        }
        if(about_running_time != null)
        setValue(about_running_time);
        return view;
    }

    /**
     * Builds 3 + 13 = 16 unchecked slots per day, in the same "07:00".."22:00" format setValue
     * produces.
     */
    private void initGridViewData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 1; i <= 7; i++) {
                    ArrayList<RunTimeInfo> runTimeInfos = new ArrayList<>();
                    runTimeInfos.add(new RunTimeInfo("07:00", false));
                    runTimeInfos.add(new RunTimeInfo("08:00", false));
                    runTimeInfos.add(new RunTimeInfo("09:00", false));
                    for (int j = 10; j <= 22; j++) {
                        runTimeInfos.add(new RunTimeInfo(j + ":00", false));
                    }
                    gridView_data.put(i, runTimeInfos);
                    // Posted once per day, so the adapter is set up to seven times, always with
                    // day 1. That list exists after the first pass.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gridView_schedule.setAdapter(new ScheduleAdapterApplyForRunGroup(getActivity(), gridView_data.get(1)));

                        }
                    });
                }

            }
        }).start();

    }

    private void initView(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.week_selector);
        radioGroup.setOnCheckedChangeListener(this);
        gridView_schedule = (NoScrollGridView) view.findViewById(R.id.gridView_schedule);
        gridView_schedule.setOnItemClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int radioButtonId = group.getCheckedRadioButtonId();
        RadioButton rb = (RadioButton) view.findViewById(radioButtonId);
        // The hint must be a day number from 1 to 7, or parseInt throws or the later get returns
        // null.
        whichDay = Integer.parseInt(rb.getHint().toString());
        gridView_schedule.setAdapter(new ScheduleAdapterApplyForRunGroup(getActivity(), gridView_data.get(whichDay)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped slot in place. A new adapter is set so the grid redraws with the
        // changed state.
        if (gridView_data.get(whichDay).get(position).isCheck()) {
            gridView_data.get(whichDay).get(position).setCheck(false);
        } else {
            gridView_data.get(whichDay).get(position).setCheck(true);
        }
        gridView_schedule.setAdapter(new ScheduleAdapterApplyForRunGroup(getActivity(), gridView_data.get(whichDay)));

    }
    /**
     * Returns the same RunTimeInfo objects held in gridView_data, so later taps change the
     * returned entries too. Days with no checked slot get no key.
     */
    public HashMap<Integer, ArrayList<RunTimeInfo>> getTimeList(){
        HashMap<Integer, ArrayList<RunTimeInfo>> return_data = new HashMap<>();
        for (int i = 1; i <= 7; i++) {
            ArrayList<RunTimeInfo> runTimeInfos = new ArrayList<>();
            for(int j=0;j<gridView_data.get(i).size();j++){
                if(gridView_data.get(i).get(j).isCheck()){
                    runTimeInfos.add(gridView_data.get(i).get(j));
                }
            }
            if(runTimeInfos.size()>0) {
                return_data.put(i, runTimeInfos);
            }
        }
        return return_data;
    }
    /**
     * Same selection as getTimeList, but only the time strings. For example, day 3 with 07:00 and
     * 18:00 checked gives {3: ["07:00", "18:00"]}.
     */
    public HashMap<Integer, ArrayList<String>> getTimeListString(){
        HashMap<Integer, ArrayList<String>> return_data = new HashMap<>();
        for (int i = 1; i <= 7; i++) {
            ArrayList<String> runTimeInfos = new ArrayList<>();
            for(int j=0;j<gridView_data.get(i).size();j++){
                if(gridView_data.get(i).get(j).isCheck()){
                    runTimeInfos.add(gridView_data.get(i).get(j).getTime());
                }
            }
            if(runTimeInfos.size()>0) {
                return_data.put(i, runTimeInfos);
            }
        }
        return return_data;
    }

    /**
     * Replaces gridView_data with a new map of 16 slots per day, checked where the input list
     * holds the same string. Times must match the zero-padded "HH:00" form, so "7:00" never
     * matches.
     */
    public void setValue(final HashMap<Integer, ArrayList<String>> about_running_time){
        new Thread(new Runnable() {
            @Override
            public void run() {
                gridView_data =new HashMap<>();
                for (int i = 1; i <= 7; i++) {
                    ArrayList<RunTimeInfo> runTimeInfos = new ArrayList<>();
                    for (int j = 7; j <= 22; j++) {
                        ArrayList<String> list = about_running_time.get(i);
                        String time ;
                        // Hours below 10 are zero-padded, so 7 becomes "07:00", matching
                        // initGridViewData's labels.
                        if(j<10){
                            time = "0"+j+":00";
                        }else{
                            time = j+":00";
                        }
                        //                    在集合里面查找如果有就为true
                        if(list!=null&&list.contains(time)){
                            runTimeInfos.add(new RunTimeInfo(time, true));
                        }else{
                            runTimeInfos.add(new RunTimeInfo(time, false));
                        }

                    }
                    gridView_data.put(i, runTimeInfos);
                }
                final Activity activity = getActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the page may be gone by now: the adapter is made with the activity it was started in
                        gridView_schedule.setAdapter(new ScheduleAdapterApplyForRunGroup(activity, gridView_data.get(1)));
                    }
                });
            }
        }).start();

    }
}
