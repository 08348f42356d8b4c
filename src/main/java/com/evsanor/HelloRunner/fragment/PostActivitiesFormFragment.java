/*
 * Builds the form for posting a running event and sends the filled form to the server. The form is
 * a list of rows, plus a footer with an agreement box and a release button. Each row is a TextView
 * found by a tag equal to its position. onItemClick opens the matching picker (identity, number,
 * time or text) and writes the choice back into that row, while getAndSet fills the site and city
 * rows from a map pick. onClick has the shared adapter collect the rows and PostActivityBiz check
 * them. submitdata then copies them into an Activity and posts it on a worker thread, with
 * progress shown through myHandler messages.
 */
package com.evsanor.HelloRunner.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.PostActivity;
import com.evsanor.HelloRunner.adapter.PostActiviesFragmentAdapter;
import com.evsanor.HelloRunner.biz.PostActivityBiz;
import com.evsanor.HelloRunner.customcontrol.CustomProgressDialog;
import com.evsanor.HelloRunner.customcontrol.MyDialog;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.customcontrol.OnMyDialog;
import com.evsanor.HelloRunner.customcontrol.time.JudgeDate;
import com.evsanor.HelloRunner.customcontrol.time.ScreenInfo;
import com.evsanor.HelloRunner.customcontrol.time.WheelMain;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.model.Location;
import com.evsanor.HelloRunner.model.PostActivitiesInfo;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PostActivitiesFormFragment extends Fragment implements View.OnClickListener, PostActivity.sendMessageToForm, AdapterView.OnItemClickListener {
    // 发布进度对话框的消息
    private static final int MSG_SHOW = 273;
    private static final int MSG_TEXT = 546;
    private static final int MSG_CANCEL = 819;
    /**
     * Shared by every getInstance call; each call overwrites pos on it, so the most recent
     * caller's pos wins.
     */
    private static PostActivitiesFormFragment instance;
    /**
     * Set by popIdentityAndSet to 0, 2 or 1 from the chosen identity label; the value 2 also makes
     * submitdata use the "id" argument as publisher.
     */
    private int activity_type = 0;//报名身份
    private NoScrollListView listView;
    private LayoutInflater mInflater;
    private CheckBox isAgreement;
    private TextView protocol;
    private Button release;
    /**
     * Index into that_kind_of_activity_protocol choosing the agreement text; a value outside 0..2
     * makes initView throw ArrayIndexOutOfBoundsException.
     */
    private int pos;
    private WheelMain wheelMain;
    /**
     * Row labels indexed by list position 0 to 9; position 10 has no entry here, and onItemClick
     * ignores it.
     */
    private int[] name = {R.string.activity_site
            , R.string.activity_set
            , R.string.release_status
            , R.string.activity_title
            , R.string.activities_in_cities
            , R.string.the_mileage
            , R.string.the_start_time
            , R.string.the_end_of_time
            , R.string.the_application_deadline
            , R.string.the_number_of_limit
    };
    private String party_a = "陪跑";
    private int[] that_kind_of_activity_protocol = {
            R.string.running_friend_active_protocol,
            R.string.run_group_agreement,
            R.string.coach_services_agreement
    };
    /**
     * Replaced by getAndSet with the map pick; without one, submitdata sends this
     * default-constructed Location.
     */
    private Location location = new Location();
    private CustomProgressDialog customProgressDialog;
    String id;
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW:
                    customProgressDialog = new CustomProgressDialog(getActivity(), "正在发布...", R.anim.frame2);// 加载动画
                    customProgressDialog.show();
                    break;
                case MSG_TEXT:
                    customProgressDialog.setText("发布成功");
                    break;
                case MSG_CANCEL:
                    customProgressDialog.cancel();
                    // Closes the host screen once the success text has been visible for the 1000
                    // ms delay.
                    getActivity().finish();
                    break;
            }
        }
    };

    /**
     * Lazily creates a single fragment; synchronized so two threads cannot each create one.
     */
    public static synchronized PostActivitiesFormFragment getInstance(int pos) {
        if (instance == null) {
            instance = new PostActivitiesFormFragment();
        }
        instance.pos = pos;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Used as publisher only when the identity is team leader (activity_type 2).
        if (bundle != null) {
            id = (String) bundle.get("id");
        }
        listView = new NoScrollListView(getActivity());
        listView.setAdapter(PostActiviesFragmentAdapter.getInstance(getActivity()));
        // No scrollbars, dividers, selector highlight or focus, so the list reads as a static
        // form.
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(0));
        listView.setFocusable(false);
        listView.setSelected(false);
        // initView must run before setListener, which uses the release button it creates, and
        // before the height pass, so the footer is measured too.
        initView();
        setListener();
        // Fixes the list height to the sum of its rows so every row shows at once.
        setListViewHeightBasedOnChildren(listView);
        return listView;
    }

    private void setListener() {
        release.setOnClickListener(this);
        listView.setOnItemClickListener(this);//监听根listview
    }

    private void initView() {
        // Written on this fragment, which may differ from instance if it was not made by
        // getInstance.
        mInflater = getActivity().getLayoutInflater();
        View view = mInflater.inflate(R.layout.footerview_post_activities_form, null, false);
        isAgreement = (CheckBox) view.findViewById(R.id.signed_agreement);
        protocol = (TextView) view.findViewById(R.id.the_name_of_the_protocol);
        // The hint is the agree prefix, then party_a, then the protocol text for pos.
        protocol.setHint(new StringBuffer().append(getString(R.string.i_agree_with)).append(party_a).append(getString(that_kind_of_activity_protocol[pos])).toString());
        release = (Button) view.findViewById(R.id.post_activities_release);
        listView.addFooterView(view);
    }

    @Override
    public void onClick(View v) {
        // Only a PostActivitiesInfo result goes on; any other return is ignored here, and nothing
        // is sent unless analysisInfo also returns true.
        Object o = PostActiviesFragmentAdapter.getInstance(getActivity()).getPostActivitiesInfo(isAgreement.isChecked(), listView);
        if (o instanceof PostActivitiesInfo) {//发布活动，已经合法判断，容错已经处理完毕。
            PostActivitiesInfo info = (PostActivitiesInfo) o;//转类型后。
            ToastUtil.ToastShow(getActivity(), "发布活动，已经判断，正在提交...");
            if (new PostActivityBiz(getActivity()).analysisInfo(info)) {//存已经判断发送
                submitdata(info);
            }
        }
    }

    private void submitdata(PostActivitiesInfo info) {
        // The posted Activity starts with an empty member list.
        List<String> member = new ArrayList<>();
        final Activity activity = new Activity();
        activity.activityType = activity_type;
        activity.city = info.activities_in_cities;
        activity.endTime = info.the_end_of_time;
        activity.startTime = info.the_start_time;
        activity.signEndDate = info.the_application_deadline;
        activity.title = info.activity_title;
        // parseInt throws NumberFormatException if either row does not hold a plain integer.
        activity.peopleNum = Integer.parseInt(info.the_number_of_limit);
        activity.kilometer = Integer.parseInt(info.the_mileage);
        activity.gatherAddress = info.activity_set;
        activity.member = member;
        // signType "0" and location.type "3" are fixed for every post made from this form.
        activity.signType = "0";
        location.type = "3";
        activity.location = location;
        // Team leaders publish under the id passed in the arguments; every other identity
        // publishes under the logged-in user's id.
        if (activity_type == 2) {
            activity.publisher = id;
        } else {
            activity.publisher = UserContract.getInstance(getActivity()).userId;
        }
        // The network call runs off the UI thread and posts dialog changes back through myHandler.
        // On a null result the progress dialog is cancelled and a failure toast is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sent before the result message or runnable, so the dialog already exists when
                // MSG_TEXT or the failure runnable reaches it.
                myHandler.sendEmptyMessage(MSG_SHOW);
                // CreateActivity always receives the logged-in user's id, even when publisher is
                // the argument id; a null result counts as failure.
                if(new ActivityServices().CreateActivity(UserContract.getInstance(getActivity()).userId, activity) != null) {
                    myHandler.sendEmptyMessage(MSG_TEXT);
                    // The delay keeps the success text visible for one second before MSG_CANCEL
                    // closes the dialog and the screen.
                    myHandler.sendEmptyMessageDelayed(MSG_CANCEL, 1000);
                } else {
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customProgressDialog.cancel();
                            ToastUtil.ToastShow(getActivity(), "发布失败");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void getAndSet(String address, Location location) {
        int i;
        int index = 0;
        // indexOf searches the whole string each time, so index ends as the first 市 position, or
        // -1, whatever the loop count. Example: with 市 at index 3, row 4 gets characters 0 to 3
        // and row 0 gets the rest. With no 市, row 0 gets the whole address and row 4 an empty
        // string.
        for (i = 0; i < address.length(); i++) {
            index = address.indexOf("市");//获取地址中市的位置，方便切割
            if (index >= 3) break;
        }
        ((TextView) listView.getRootView().findViewWithTag(0)).setText(address.substring(index + 1));
        ((TextView) listView.getRootView().findViewWithTag(4)).setText(address.substring(0, index + 1));
        // The caller's Location object is kept, so setting publisherId changes it for the caller
        // too; parseLong throws if the user id is not numeric.
        this.location = location;
        location.publisherId = Long.parseLong(UserContract.getInstance(getActivity()).userId);
    }

    /**
     * Once a footer is added, getAdapter's count includes it, so the footer's height is summed as
     * well.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // regardless of list width. Example: ten 120 px rows and a 300 px footer give 1500 px,
            // plus 0 for dividers because onCreateView set the divider height to 0.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are looked up by a tag equal to their position anywhere in the window's view tree;
        // the result is used only by the cases that open a dialog.
        TextView editText = (TextView) listView.getRootView().findViewWithTag(position);
        switch (position) {
            case 0:
            case 4:
                ToastUtil.ToastShow(getActivity(), "请在地图上选择位置");
                break;
            case 2:
                popIdentityAndSet(editText);
                break;
            case 5:
                popMileAndSet(editText, 1, 100);
                break;
            case 6:
                // Start time is bounded below by the sign-up deadline (tag 8) and above by the end
                // time (tag 7).
                popTimeAndSet(0, editText, ((TextView) listView.getRootView().findViewWithTag(8)).getText().toString().trim(), ((TextView) listView.getRootView().findViewWithTag(7)).getText().toString().trim());//开始时间
                break;
            case 7:
                // The lower limit is read from tag 6, the start row.
                popTimeAndSet(1, editText, ((TextView) listView.getRootView().findViewWithTag(6)).getText().toString().trim(), "");//结束时间
                break;
            case 8:
                // Sign-up deadline is bounded above by the start time text.
                popTimeAndSet(2, editText, "", ((TextView) listView.getRootView().findViewWithTag(6)).getText().toString().trim());//报名截止时间
                break;
            case 9:
                popMileAndSet(editText, 1, 200);
                break;
            case 10:
                break;
            // Reached for positions 1 and 3, which get a free-text dialog showing their label.
            default:
                popedit(editText, name[position]);
                break;
        }
    }

    /**
     * Every user can pick the first label; a Role string containing "2" adds the team-leader label
     * and one containing "1" adds the coach label.
     */
    private void popIdentityAndSet(final TextView textView) {
        final ArrayList<String> list = new ArrayList<>();
        String roleString = UserContract.getInstance(getActivity()).Role;
        list.add(getString(R.string.my_activity_paoyou));
        if (roleString.contains("2"))
            list.add(getString(R.string.my_activity_tuanzhang));
        if (roleString.contains("1"))
            list.add(getString(R.string.my_activity_jiaolian));
        final String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
            items[i] = list.get(i);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity())
                        .setTitle("身份")
                        .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The choice applies at once: activity_type and the row text
                                // change on each tap, and neither button undoes it. Any label
                                // other than the first two maps to 1.
                                if (items[which].equals(getString(R.string.my_activity_paoyou))) {
                                    activity_type = 0;
                                } else if (items[which].equals(getString(R.string.my_activity_tuanzhang))) {
                                    activity_type = 2;
                                } else {
                                    activity_type = 1;
                                }
                                textView.setText(items[which]);
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The row text follows every wheel move, so Cancel keeps the last value scrolled to. The wheel
     * opens at 5, which lies inside both ranges used here (1-100 and 1-200).
     */
    private void popMileAndSet(final TextView editText, int minValue, int maxValue) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final NumberPicker numberPicker = new NumberPicker(getActivity());
        builder.setView(numberPicker);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editText.setText(numberPicker.getValue() + "");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);
        numberPicker.setValue(5);
        numberPicker.setBackgroundColor(0);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                editText.setText(newVal + "");
            }
        });
        dialog.show();
    }

    /**
     * pos picks the rule set: 0 for start, 1 for end, 2 for sign-up deadline. The wheel opens at
     * minTime if set, else maxTime, else the row's own text. It opens at the current time when
     * that text is not in yyyy-MM-dd HH:mm form.
     */
    private void popTimeAndSet(final int pos, final TextView editText, final String minTime, final String maxTime) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        wheelMain = new WheelMain(timepickerview, true);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = editText.getText().toString();
        if (!NullUtil.isEmpty(minTime)) time = minTime;
        else if (!NullUtil.isEmpty(maxTime)) time = maxTime;
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
            try {
                calendar.setTimeInMillis(getTimeFromText(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int h = calendar.getTime().getHours();
        int m = calendar.getTime().getMinutes();
        wheelMain.initDateTimePicker(year, month, day, h, m);
        wheelMain.setMax(maxTime);
        wheelMain.setMin(minTime);
        new AlertDialog.Builder(getActivity())
                .setTitle("选择时间")
                .setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A rejected choice returns before setText and leaves the row unchanged.
                        // The builder's button still dismisses the dialog, so the user must reopen
                        // it.
                        String nowTxt = wheelMain.getTime();
                        switch (pos) {
                            case 0://开始
                                // Bounds are exclusive: a start equal to now, to the end time or
                                // to the deadline is rejected. Text that fails to parse becomes 0
                                // and so fails the check against now.
                                if (getTimeFromText(nowTxt) <= System.currentTimeMillis()) {
                                    ToastUtil.ToastShow(getActivity(), "开始时间不能早于当前时间");
                                    return;
                                } else if (!NullUtil.isEmpty(maxTime) && getTimeFromText(nowTxt) >= getTimeFromText(maxTime)) {
                                    ToastUtil.ToastShow(getActivity(), "开始时间不能晚于结束时间");
                                    return;
                                } else if (!NullUtil.isEmpty(minTime) && getTimeFromText(nowTxt) <= getTimeFromText(minTime)) {
                                    ToastUtil.ToastShow(getActivity(), "开始时间不能早于报名截止时间");
                                    return;
                                }
                                break;
                            case 1:
                                // An end equal to the current millisecond is accepted, unlike
                                // start and deadline, which use <=.
                                if (getTimeFromText(nowTxt) < System.currentTimeMillis()) {
                                    ToastUtil.ToastShow(getActivity(), "结束时间不能早于当前时间");
                                    return;
                                } else if (!NullUtil.isEmpty(minTime) && getTimeFromText(nowTxt) <= getTimeFromText(minTime)) {
                                    ToastUtil.ToastShow(getActivity(), "结束时间不能早于开始时间");
                                    return;
                                }
                                break;
                            case 2:
                                if (getTimeFromText(nowTxt) <= System.currentTimeMillis()) {
                                    ToastUtil.ToastShow(getActivity(), "报名截止时间不能早于当前时间");
                                    return;
                                } else if (!NullUtil.isEmpty(maxTime) && getTimeFromText(nowTxt) >= getTimeFromText(maxTime)) {
                                    // A deadline equal to the start time is rejected because the
                                    // check is >=.
                                    ToastUtil.ToastShow(getActivity(), "报名截止时间不能晚于开始时间");
                                    return;
                                }
                                break;
                        }
                        editText.setText(nowTxt);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Shows the label of resource i in MyDialog, and writes whatever text the dialog reports
     * straight into the row.
     */
    private void popedit(final TextView textView, int i) {
        final MyDialog dialog = new MyDialog(getActivity(), R.style.myDialog);
        dialog.setContentView(R.layout.dialog_my);
        dialog.setText(getActivity().getString(i), "");
        dialog.setOnMyDialog(new OnMyDialog() {
            @Override
            public void setEditText(String text) {
                textView.setText(text);
            }
        });
        dialog.show();
    }

    /**
     * Parses in the device's default time zone. A malformed string prints a stack trace and yields
     * 0, so it compares as earlier than any real time.
     */
    private long getTimeFromText(String txt) {
        Date select_date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            select_date = sdf.parse(txt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return select_date == null ? 0 : select_date.getTime();
    }
}
