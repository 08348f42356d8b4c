/*
 * Shows per-kilometre splits of a run, taken from the "kmRunningVOs" intent extra. Each RunningVO
 * duration is a cumulative "HH:MM:SS" string. The difference between neighbouring durations gives
 * one kilometre's time, written as minutes'seconds''. The fastest split is flagged and also shown
 * in the best-pace text. init must load runningVOs before getTrackParticularses builds
 * trackParticularses, and that list must be filled before the adapter is created.
 */
package com.evsanor.HelloRunner.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.TrackParticularsAdapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.model.RunningVO;
import com.evsanor.HelloRunner.model.TrackParticulars;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.Transform;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TrackParticularsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView track_particulars_back;
    private NoScrollListView track_particulars_list;
    private ScrollView track_particulars_scrollview;
    private TextView track_particulars_best_pace,track_particulars_date;
    private List<TrackParticulars> trackParticularses;
    private TimeUtil timeUtil;
    private List<RunningVO> runningVOs;
    private Transform transform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_particulars);
        init();
        setlistener();
    }

    private void init() {
        track_particulars_back = (ImageView) findViewById(R.id.track_particulars_back);
        track_particulars_best_pace = (TextView) findViewById(R.id.track_particulars_best_pace);
        track_particulars_list = (NoScrollListView) findViewById(R.id.personal_data_modify_personal_data_list);
        track_particulars_date = (TextView) findViewById(R.id.track_particulars_date);

        track_particulars_scrollview = (ScrollView) findViewById(R.id.track_particulars_scrollview);
        // Asks the scroll view to show the top of the page when the screen opens.
        track_particulars_scrollview.smoothScrollTo(0, 0);
        trackParticularses = new ArrayList<TrackParticulars>();
        transform = new Transform();
        timeUtil = new TimeUtil();
        // The extra must be present and be an ArrayList of RunningVO; a null value would make
        // getTrackParticularses fail on size().
        runningVOs = (ArrayList<RunningVO>) getIntent().getSerializableExtra("kmRunningVOs");
        getTrackParticularses();
        TrackParticularsAdapter trackParticularsAdapter = new TrackParticularsAdapter(this, trackParticularses);
        track_particulars_list.setAdapter(trackParticularsAdapter);
    }

    private void setlistener() {
        track_particulars_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        TimeManagement.avoidClickRepeat(v,2000);
        switch (v.getId()) {
            case R.id.track_particulars_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    /**
     * Builds one TrackParticulars per kilometre and marks the fastest split. Ties keep the earlier
     * kilometre because the comparison is strict. For example, cumulative times 00:05:30, 00:10:50
     * and 00:16:40 give splits of 5'30'', 5'20'' and 5'50'', so kilometre 2 (index 1) is flagged.
     * An empty list adds no rows and leaves the best-pace text unset.
     */
    public void getTrackParticularses() {
        long paces = 0;
        int index = 0;
        List<String> runningPaces = new ArrayList<String>();
        for (int i = 0; i < runningVOs.size(); i++) {
            // The first kilometre has no predecessor, so its split is its cumulative duration.
            // "00:05:30" becomes 0*60+5 = 5 minutes and "30" seconds, giving 5'30''.
            if (i == 0) {
                paces = timeUtil.timeCount(runningVOs.get(i).duration);
                int min = Integer.parseInt(runningVOs.get(i).duration.substring(0, 2)) * 60 + Integer.parseInt(runningVOs.get(i).duration.substring(3, 5));
                runningPaces.add(min + "'" + runningVOs.get(i).duration.substring(6) + "''");
            } else {
                // paces holds the smallest split so far, in timeCount units; a strictly smaller
                // split replaces it and moves index to this kilometre.
                if (paces > (timeUtil.timeCount(runningVOs.get(i).duration)-timeUtil.timeCount(runningVOs.get(i-1).duration))) {
                    paces = timeUtil.timeCount(runningVOs.get(i).duration)-timeUtil.timeCount(runningVOs.get(i-1).duration);
                    // The split is divided by 1000 before showTimeCount, and the fixed substrings
                    // need the returned text to follow the same HH:MM:SS layout as duration.
                    int min = Integer.parseInt(timeUtil.showTimeCount(paces/1000).substring(0, 2)) * 60 + Integer.parseInt(timeUtil.showTimeCount(paces/1000).substring(3, 5));
                    runningPaces.add(min + "'" + timeUtil.showTimeCount(paces/1000).substring(6) + "''");
                    index = i;
                } else {
                    // A split that is not a new best is formatted the same way, but paces and
                    // index stay unchanged.
                    int min = Integer.parseInt(timeUtil.showTimeCount((timeUtil.timeCount(runningVOs.get(i).duration)-timeUtil.timeCount(runningVOs.get(i-1).duration))/1000).substring(0, 2)) * 60 + Integer.parseInt(timeUtil.showTimeCount((timeUtil.timeCount(runningVOs.get(i).duration)-timeUtil.timeCount(runningVOs.get(i-1).duration))/1000).substring(3, 5));
                    runningPaces.add(min + "'" + timeUtil.showTimeCount((timeUtil.timeCount(runningVOs.get(i).duration)-timeUtil.timeCount(runningVOs.get(i-1).duration))/1000).substring(6) + "''");
                }
            }
        }
        // runningPaces has exactly one entry per RunningVO, so get(i) below stays in range.
        for (int i = 0; i < runningVOs.size(); i++) {
            TrackParticulars trackParticulars = new TrackParticulars();
            trackParticulars.KM = i + 1 + "km";
            trackParticulars.TimeConsuming = runningVOs.get(i).duration;
            trackParticulars.LactateThresholdPace = runningPaces.get(i);
            // index starts at 0, so the first kilometre stays flagged when no later split is
            // faster.
            if (i == index) {
                trackParticulars.IsBestPace = true;
                // Exactly one entry matches index, so the best-pace text is set once per call when
                // the list is not empty.
                track_particulars_best_pace.setText(trackParticulars.LactateThresholdPace);
            } else {
                trackParticulars.IsBestPace = false;
            }
            trackParticularses.add(trackParticulars);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
