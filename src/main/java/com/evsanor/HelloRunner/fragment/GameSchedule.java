/*
 * Fills a seven-column grid with each day's times through GameScheduleAdapter, which receives a
 * Bundle keyed "1".."7". getSchedule chooses the source. A serializable RunGroup under "runGroup"
 * takes precedence and its runDateTable is parsed. Otherwise the arguments are passed on
 * unchanged, and no arguments give an empty Bundle.
 */
package com.evsanor.HelloRunner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.GameScheduleAdapter;
import com.evsanor.HelloRunner.model.RunGroup;

import java.util.ArrayList;

/**
 * 约跑时间安排：周一到周日七列，每列是当天的时间段
 * 参数：键"1".."7"为每天的时间段(ArrayList<String>)；或"runGroup"(RunGroup)，
 * 由其runDateTable("1,07:00,08:00;3,19:00;")得出每天的时间段
 */
public class GameSchedule extends Fragment {

    private GridView game_schedule_grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_schedule, container, false);
        game_schedule_grid = (GridView) view.findViewById(R.id.game_schedule_grid);
        game_schedule_grid.setAdapter(new GameScheduleAdapter(getActivity(), getSchedule()));
        return view;
    }

    /**
     * 得到键"1".."7"对应每天时间段的Bundle
     */
    private Bundle getSchedule() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return new Bundle();
        }
        Object runGroup = arguments.getSerializable("runGroup");
        if (runGroup instanceof RunGroup) {
            return parseDateTable(((RunGroup) runGroup).runDateTable);
        }
        return arguments;
    }

    /**
     * "1,07:00,08:00;3,19:00;" → {"1":[07:00,08:00], "3":[19:00]}
     */
    private Bundle parseDateTable(String dateTable) {
        Bundle bundle = new Bundle();
        if (dateTable == null) {
            return bundle;
        }
        // String.split drops trailing empty strings, so a final ";" adds no empty segment. Empty
        // segments in the middle, as in ";;", are skipped by the check below.
        String[] days = dateTable.split(";");
        for (String day : days) {
            String[] items = day.split(",");
            if (items.length == 0 || items[0].trim().equals("")) {
                continue;
            }
            // A day with no times, such as "5", still gets a key with an empty list. Values are
            // trimmed, so "2, 06:30 " gives "2":["06:30"].
            ArrayList<String> times = new ArrayList<>();
            for (int i = 1; i < items.length; i++) {
                times.add(items[i].trim());
            }
            // A day that appears twice keeps only its last list, and day keys are not checked to
            // be within 1..7.
            bundle.putStringArrayList(items[0].trim(), times);
        }
        return bundle;
    }
}
