/*
 * Shows a small popup menu over MainActivity for one of two menu entries, chosen by the "pos"
 * argument, and opens the screen the user picks. onCreateView reads the anchor position from the
 * arguments and lets initData fill a Yuan holder with two target classes, icons and labels. It
 * then places a triangle pointer at the anchor height and scales both the pointer and the list
 * into view. The list adapter and the click handler index the same Yuan arrays, so row n opens
 * aClass[n]. Tapping outside the list goes back through the host activity.
 */
package com.evsanor.HelloRunner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.ActiveRecordActivity;
import com.evsanor.HelloRunner.activity.ApplyOrChangeToRunGroup;
import com.evsanor.HelloRunner.activity.LoginActivity;
import com.evsanor.HelloRunner.activity.MainActivity;
import com.evsanor.HelloRunner.activity.MyRunGroupListActivity;
import com.evsanor.HelloRunner.activity.PostActivity;
import com.evsanor.HelloRunner.adapter.SlidingAdapter2;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.mutiphotochoser.utils.DisplayUtils;
import com.evsanor.HelloRunner.util.NullUtil;

public class Pop2 extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Vertical pivot for the list's scale animation, as a fraction of the list's own height (0 is
     * the top, 1 the bottom).
     */
    private float YScalepos1;
    private float Xpos, Ypos;
    /**
     * Only H - h is used, as the divisor for YScalepos1; equal values give an infinite or NaN
     * pivot rather than an exception.
     */
    private float H, h;
    private int position;
    private ImageView draw;
    private ListView listView;
    private RelativeLayout root_poplist2;
    private Yuan yuan;
    private int root_imgId;
    private int root_txt;
    private ImageView list_icon;
    private TextView list_name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every key must be present, since a missing one makes get return null and the unboxing
        // cast throws NullPointerException.
        Bundle bundle = getArguments();
        Xpos = (Float) bundle.get("X");
        Ypos = (Float) bundle.get("Y");
        H = (Float) bundle.get("H");
        h = (Float) bundle.get("h");
        position = (Integer) bundle.get("pos");
        // Must run before the adapter is built, because yuan.txt and yuan.resId are handed to it;
        // for any position other than 4 or 5 those arrays stay null.
        initData(position);
        View view = inflater.inflate(R.layout.fragment_pop2, null, false);
        // Example: Ypos 500 px on a screen where 22 dp is 66 px puts the pointer top at 434 px.
        // Adding 16 dp (48 px) gives 482, and with H - h of 964 the list pivots at its vertical
        // middle, 0.5.
        int nowpos = (int) (Ypos - DisplayUtils.dip2px(22, getActivity()));
        YScalepos1 = (DisplayUtils.dip2px(16, getActivity()) + nowpos) / ((H - h) * 1.0f);
        draw = (ImageView) view.findViewById(R.id.sanjiao);
        RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) draw.getLayoutParams();
        btnLp.setMargins(DisplayUtils.dip2px(60, getActivity()), nowpos, 0, 0);
        draw.requestLayout();
        // The pointer grows from its centre after a 50 ms offset, so it appears just after the
        // list starts growing.
        scaleAnimal(draw, 0, 1, 50, 0.5f);
        // Works only while the host is MainActivity; any other host fails the cast with
        // ClassCastException.
        view.setOnClickListener(new View.OnClickListener() {//点击空白处关闭弹出窗口
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        listView = (ListView) view.findViewById(R.id.poplist2);
        listView.setAdapter(SlidingAdapter2.getInstance(getActivity(), yuan.txt, yuan.resId));
        listView.setOnItemClickListener(this);
        root_poplist2 = (RelativeLayout) view.findViewById(R.id.root_poplist2);
        // The list grows out from the pointer's height instead of from its top edge.
        scaleAnimal(root_poplist2, 0, 1, 0, YScalepos1);
        list_icon = (ImageView) view.findViewById(R.id.list_icon);
        list_name = (TextView) view.findViewById(R.id.list_name);
        list_icon.setImageResource(root_imgId);
        list_name.setText(root_txt);
        return view;
    }

    /**
     * Always scales y from 0 to 1 over 300 ms with x fixed, pivoting at weizhi of the view's own
     * width and height; fromY and toY do not change it. setAnimation only attaches the animation,
     * which starts the next time the view is drawn.
     */
    private void scaleAnimal(View root_poplist2, float fromY, float toY, long StartOffset, float weizhi) {
        Animation scaleAnimation = new ScaleAnimation(1, 1,//x
                0, 1,//y
                Animation.RELATIVE_TO_SELF, weizhi,
                Animation.RELATIVE_TO_SELF, weizhi);
        scaleAnimation.setDuration(300);
        scaleAnimation.setStartOffset(StartOffset);
        root_poplist2.setAnimation(scaleAnimation);
    }

    /**
     * Position 4 gives the two activity entries and 5 the two run group entries; any other value
     * leaves root_imgId and root_txt at 0.
     */
    private void initData(int position) {
        yuan = new Yuan();
        switch (position) {
            case 4:
                root_imgId = R.mipmap.fbhuodong;
                root_txt = R.string.my_activity_root;
                yuan.aClass = new Class[]{PostActivity.class, ActiveRecordActivity.class};
                yuan.resId = new int[]{R.mipmap.fabu, R.mipmap.jilu};
                yuan.txt = new int[]{R.string.launch_event, R.string.active_record};
                break;
            case 5:
                root_imgId = R.mipmap.ptshenqing;
                root_txt = R.string.title_activity_my_run_group;
                yuan.aClass = new Class[]{MyRunGroupListActivity.class, ApplyOrChangeToRunGroup.class};
                yuan.resId = new int[]{R.mipmap.chuangjian, R.mipmap.jiaru};
                yuan.txt = new int[]{R.string.title_activity_my_run_group, R.string.create_group};
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no stored user id, every row leads to LoginActivity instead of the chosen screen.
        if (NullUtil.isEmpty(UserContract.getInstance(getActivity()).userId)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else
            startActivity(new Intent(getActivity(), yuan.aClass[position]));
    }

    /**
     * Parallel arrays: entry n of aClass, resId and txt all describe list row n.
     */
    private class Yuan {
        public Class[] aClass;
        public int[] resId;
        public int[] txt;//文字资源id
    }
}
