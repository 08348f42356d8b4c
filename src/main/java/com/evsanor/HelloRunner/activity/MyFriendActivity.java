package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.FriendRequestAdapter;
import com.evsanor.HelloRunner.adapter.MyFriendAdapter;
import com.evsanor.HelloRunner.customcontrol.MyDialog;
import com.evsanor.HelloRunner.customcontrol.NoScrollListView;
import com.evsanor.HelloRunner.customcontrol.OnMyDialog;
import com.evsanor.HelloRunner.customcontrol.SearchEditText;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.Firend;
import com.evsanor.HelloRunner.model.FirendListVo;
import com.evsanor.HelloRunner.model.FirendVO;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.service.FriendsService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.CharacterParserUtil;
import com.evsanor.HelloRunner.util.DeviceId;
import com.evsanor.HelloRunner.util.SpellComparatorUtil;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen listing the user's friends and pending friend requests. The "type" extra picks between
 * viewing (CHAKAN, "0") and choosing members for a group chat (XUANZE, "1").
 */
public class MyFriendActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnItemLongClickListener {
    public static String CHAKAN = "0";
    public static String XUANZE = "1";
    private String type = "0";

    private List<PersonInfoVO> personInfoVOs;
    private CharacterParserUtil characterParserUtil;
    private SpellComparatorUtil spellComparatorUtil;
    private ScrollView my_friend_scrollview;
    private ImageView my_friend_back;
    private TextView my_friend_add;
    private SearchEditText my_friend_search;
    private NoScrollListView my_friend_list, friend_request_list;
    private MyFriendAdapter myFriendAdapter;
    private FriendRequestAdapter friendRequestAdapter;
    private List<FirendListVo> firendListVos, firendListVos1, firendListVos2;
    private List<Firend> firends;
    private FriendsService friendsService;
    private String tag;
    private TextView title;
    private List<PersonInfoVO> shownPersonInfoVOs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend);
        AppConfig.deviceId = DeviceId.getDeviceId(this);
        init();
        setlistener();
    }

    private void init() {
        friendsService = new FriendsService();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the bundle exists but has no "type" key, type becomes null and the equals call in
            // init throws. Only an absent bundle keeps the "0" default.
            type = bundle.getString("type");
        }
        title = (TextView) findViewById(R.id.title);
        my_friend_scrollview = (ScrollView) findViewById(R.id.my_friend_scrollview);
        my_friend_back = (ImageView) findViewById(R.id.add_friend_back);
        my_friend_add = (TextView) findViewById(R.id.friend_request_empty);
        my_friend_search = (SearchEditText) findViewById(R.id.my_friend_search);
        my_friend_list = (NoScrollListView) findViewById(R.id.my_friend_list);
        friend_request_list = (NoScrollListView) findViewById(R.id.friend_request_list);
        firendListVos = new ArrayList<FirendListVo>();
        firendListVos1 = new ArrayList<FirendListVo>();
        firendListVos2 = new ArrayList<FirendListVo>();
        personInfoVOs = new ArrayList<PersonInfoVO>();
        firends = new ArrayList<Firend>();
        // The request runs before the lists and the search listener are fully set up, and its
        // result arrives through handler with what == 1. The lists it fills are created above, so
        // they must stay ahead of this call.
        friendsService.getFirends(UserContract.getInstance(MyFriendActivity.this).userId, handler);
        my_friend_scrollview.smoothScrollTo(0, 0);
        // 汉字转换为拼音的类
        characterParserUtil = CharacterParserUtil.getInstance();
        spellComparatorUtil = new SpellComparatorUtil();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(my_friend_search.getWindowToken(), 0);
        my_friend_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 设置监听，当这个搜索框内容改变时，调用filterDate(s.toString())获取输入内容，把以这个内容开头的所有数据筛选出来
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // XUANZE mode retitles the screen and relabels the header text view as a confirm button.
        // Clicks on it reach onClick, but no case acts on them there.
        if (type.equals(XUANZE)) {
            title.setText("发起群聊");
            my_friend_add.setText("确定");
        } else {
            title.setText("我的好友");
        }

    }

    /**
     * 将获取的列表分为好友和收到的好友申请
     */

    private void getFriend() {
        // Splits the fetched records in one pass. Status "1" means an accepted friend and goes to
        // firendListVos2, personInfoVOs and firends at the same index. Any other status is a
        // pending request, kept only when the current user did not send it.
        if (firendListVos.size() != 0) {
            for (int i = 0; i < firendListVos.size(); i++) {
                String status = firendListVos.get(i).getFirend().status;
                if ("1".equals(status)) {
                    firendListVos2.add(firendListVos.get(i));
                    personInfoVOs.add(firendListVos.get(i).getPersonInfoVO());
                    firends.add(firendListVos.get(i).getFirend());
                } else {
                    if (!UserContract.getInstance(this).userId.equals("" + firendListVos.get(i).getFirend().requestId)) {
                        firendListVos1.add(firendListVos.get(i));
                    }
                }
            }
        }
        // Sort letters must be filled before sorting, because the comparator orders by them. The
        // sort reorders personInfoVOs but not firends, so the two lists no longer share indices
        // afterwards.
        personInfoVOs = filledData();
        Collections.sort(personInfoVOs, spellComparatorUtil);
        myFriendAdapter = new MyFriendAdapter(this, personInfoVOs, firends, type);
        my_friend_list.setAdapter(myFriendAdapter);

        friendRequestAdapter = new FriendRequestAdapter(this, firendListVos1, listener);
        friend_request_list.setAdapter(friendRequestAdapter);

    }

    private void setlistener() {
        my_friend_back.setOnClickListener(this);
        my_friend_add.setOnClickListener(this);
        my_friend_list.setOnItemClickListener(this);
        my_friend_list.setOnItemLongClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Throttles repeat taps on the same view for 2000 ms.
        TimeManagement.avoidClickRepeat(v, 2000);
        switch (v.getId()) {
            case R.id.add_friend_back:
                //关闭Activity
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes the activity, so holding the key does not repeat
        // it. Returning false still lets the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    /**
     * Sets sortLetters from the first pinyin letter of each nickname. A nickname whose pinyin
     * starts with "Zhang" gets "Z", and one starting with a digit gets "#". An empty pinyin string
     * would make substring throw. The list is changed in place and returned as the same list.
     */
    private List<PersonInfoVO> filledData() {
        for (int i = 0; i < personInfoVOs.size(); i++) {
            // 汉字转换成拼音
            String pinyin = characterParserUtil.getSelling(personInfoVOs.get(i).nickName);
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                personInfoVOs.get(i).sortLetters = sortString.toUpperCase();
            } else {
                personInfoVOs.get(i).sortLetters = "#";
            }

        }

        return personInfoVOs;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr 输入框中的内容
     */
    private void filterData(String filterStr) {
        List<PersonInfoVO> filterDateList = new ArrayList<PersonInfoVO>();

        // For an empty query, the full list itself is passed on, so the sort below reorders
        // personInfoVOs directly. Otherwise a nickname matches if it contains the query anywhere
        // or its pinyin starts with it.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = personInfoVOs;
        } else {
            filterDateList.clear();
            for (PersonInfoVO sortModel : personInfoVOs) {
                String name = sortModel.nickName;
                if (name.indexOf(filterStr.toString()) != -1 || characterParserUtil.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, spellComparatorUtil);
        if (myFriendAdapter != null) {
            shownPersonInfoVOs = filterDateList;
            myFriendAdapter.updateListView(filterDateList);
        }

    }

    /**
     * *********************************** 好友申请
     */
    private TextView agree_tv, refuse_tv, info_tv, msg_tv;
    /**
     * * 同意、拒绝按钮监听事件 *
     */

    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            TimeManagement.avoidClickRepeat(v, 2000);
            // These lookups search inside the clicked view, so the fields hold the matching child
            // or null. They are not used afterwards.
            agree_tv = (TextView) v.findViewById(R.id.friend_request_list_consent);
            refuse_tv = (TextView) v.findViewById(R.id.friend_request_list_refuse);
            info_tv = (TextView) v.findViewById(R.id.friend_request_list_info);
            msg_tv = (TextView) v.findViewById(R.id.friend_request_list_friend);
            switch (v.getId()) {
                case R.id.friend_request_list_consent:
                    // The adapter stores the row position as a tag keyed by the button's id. The
                    // item is removed from firendListVos1 right away, before the server reply, so
                    // a failed call still drops it from the list.
                    int position = (int) v.getTag(R.id.friend_request_list_consent);
                    friendsService.agreefirend(UserContract.getInstance(v.getContext()).userId, firendListVos1.get(position).getPersonInfoVO().userId, handler);
                    // The accepted person is appended unsorted and without sort letters. Case 2002
                    // in handler fills the letters later; the friendship joins firends, whose tags
                    // name the row.
                    personInfoVOs.add(firendListVos1.get(position).getPersonInfoVO());
                    firends.add(firendListVos1.get(position).getFirend());
                    firendListVos1.remove(position);
                    break;
                case R.id.friend_request_list_refuse:
                    int position2 = (int) v.getTag(R.id.friend_request_list_refuse);
                    friendsService.refusalfirend(UserContract.getInstance(v.getContext()).userId, firendListVos1.get(position2).getPersonInfoVO().userId, handler);
                    firendListVos1.remove(position2);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CoachInformationActivity.class);
        // The position is looked up in the list the adapter currently shows.
        PersonInfoVO personInfoVO = shownPersonInfoVOs != null ? shownPersonInfoVOs.get(position) : personInfoVOs.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("personInfoVO", personInfoVO);
        bundle.putString("entrance", "entrance");
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        // The position is looked up in the list the adapter currently shows.
        final PersonInfoVO personInfoVO = shownPersonInfoVOs != null ? shownPersonInfoVOs.get(position) : personInfoVOs.get(position);
        new AlertDialog.Builder(this)
                .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request and the local removal both use the long-pressed
                        // person, not the position. The list is
                        // trimmed before the server replies, and case 4000 only refreshes the
                        // view.
                        friendsService.delfirend(UserContract.getInstance(view.getContext()).userId, personInfoVO.userId, handler);
                        personInfoVOs.remove(personInfoVO);
                        if (shownPersonInfoVOs != null) {
                            shownPersonInfoVOs.remove(personInfoVO);
                        }
                        myFriendAdapter.notifyDataSetChanged();
                    }
                }).setPositiveButton("备注", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyDialog dialog1 = new MyDialog(view.getContext(), R.style.myDialog);
                dialog1.setContentView(R.layout.dialog_my);
                dialog1.setText("备注", tag);
                dialog1.setOnMyDialog(new OnMyDialog() {
                    @Override
                    public void setEditText(String text) {
                        // A blank remark is rejected. A remark that is not blank is stored
                        // untrimmed.
                        if ("".equals(text.trim())) {
                            ToastUtil.ToastShow(view.getContext(), "备注不能为空！");
                        } else {
                            tag = text;
                            FirendVO firendVO = new FirendVO();
                            firendVO.firendTag = tag;
                            firendVO.firendId = UserContract.getInstance(view.getContext()).userId;
                            firendVO.addfirendId = personInfoVO.userId;
                            // Chooses which side's tag to set, depending on whether the current
                            // user was the responder in the friendship. The friendship is found
                            // in firends by the friend's user id.
                            Firend firend = findFirend(personInfoVO);
                            if (UserContract.getInstance(view.getContext()).userId.equals(firend.responseId.toString())) {
                                firend.responseUserTag = tag;
                            } else {
                                firend.requestUserTag = tag;
                            }
                            friendsService.addtagfirend(firendVO, handler);
                            myFriendAdapter.notifyDataSetChanged();
                        }
                    }
                });
                dialog1.show();

            }
        }).show();
        return true;
    }

    private Firend findFirend(PersonInfoVO personInfoVO) {
        String userId = String.valueOf(personInfoVO.userId);
        for (Firend firend : firends) {
            if (userId.equals(String.valueOf(firend.requestId)) || userId.equals(String.valueOf(firend.responseId))) {
                return firend;
            }
        }
        return null;
    }

    /**
     * Receives service replies on the main thread. Each "what" code pairs a success and a failure
     * for one request. Codes 1 and -1 answer the initial friend load.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                /**
                 * ****************** 添加备注*************************
                 */
                case 5000:
                    ToastUtil.ToastShow(MyFriendActivity.this, "成功添加好友备注！");
                    shownPersonInfoVOs = null;
                    myFriendAdapter.updateListView1(personInfoVOs, firends);
                    myFriendAdapter.notifyDataSetChanged();
                    break;
                case 5001:
                    ToastUtil.ToastShow(MyFriendActivity.this, "添加好友备注失败！");
                    break;

                /**
                 * ****************** 获取好友 *************************
                 */
                case -1:
                    ToastUtil.ToastShow(MyFriendActivity.this, "暂无好友！");
                    break;

                case 1:
                    // Replaces the list that was created in init with the service's result.
                    // getFriend then reads it.
                    firendListVos = (List<FirendListVo>) msg.obj;
                    getFriend();
                    break;
                /**
                 * ****************** 拒绝好友 *************************
                 */
                case 3000:
                    ToastUtil.ToastShow(MyFriendActivity.this, "拒绝好友请求成功！");
                    friendRequestAdapter.notifyDataSetChanged();
                    break;
                case 3001:
                    ToastUtil.ToastShow(MyFriendActivity.this, "拒绝好友请求失败！");
                    break;

                /**
                 * ****************** 删除好友 *************************
                 */
                case 4000:
                    ToastUtil.ToastShow(MyFriendActivity.this, "成功删除好友！");
                    shownPersonInfoVOs = null;
                    myFriendAdapter.updateListView(personInfoVOs);
                    break;
                case 4001:
                    ToastUtil.ToastShow(MyFriendActivity.this, "删除好友失败！");
                    break;
                /**
                 * ****************** 同意好友请求 *************************
                 */
                case 2001:
                    ToastUtil.ToastShow(MyFriendActivity.this, "同意好友请求失败！");
                    break;
                case 2002:
                    ToastUtil.ToastShow(MyFriendActivity.this, "同意好友请求成功！");
                    // Runs filledData again so a newly accepted friend gets its sort letter before
                    // the refresh. The list is not sorted again here.
                    personInfoVOs = filledData();
                    friendRequestAdapter.notifyDataSetChanged();
                    shownPersonInfoVOs = null;
                    myFriendAdapter.updateListView(personInfoVOs);
                    break;

                default:
                    break;
            }
        }
    };

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
