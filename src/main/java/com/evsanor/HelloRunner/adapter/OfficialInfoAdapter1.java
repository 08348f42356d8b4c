/*
 * Renders a single list item that holds a sign-up form for an official run: an inner ListView of
 * five entry rows backed by OfficialInfoAdapter, a sign-up button and a link to the disclaimer
 * screen. Background threads do the service calls and report back to mHandler by message code, so
 * UI changes and SQLite writes happen on the thread that built the adapter. Sign-up runs in two
 * steps: a lookup for an existing join (codes 1 and 2), then a create call (codes 3 and -3).
 * isChecking blocks repeat taps until code 1, 3 or -3 arrives. Editing form rows 0–3 updates the
 * shared AppConfig.personalInfos and sends it to the server, and the inner list refreshes only
 * after code 4 confirms the server and local saves.
 */
package com.evsanor.HelloRunner.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.MianzeActivity;
import com.evsanor.HelloRunner.customcontrol.MyDialog;
import com.evsanor.HelloRunner.customcontrol.OnMyDialog;
import com.evsanor.HelloRunner.model.ActivityJoins;
import com.evsanor.HelloRunner.service.ActivityJoinsService;
import com.evsanor.HelloRunner.service.ActivitysService;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 官方约跑赛制listview
 */
public class OfficialInfoAdapter1 extends BaseAdapter implements View.OnClickListener,
        AdapterView.OnItemClickListener{
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Inner adapter for the five form rows; it gets a new list from getData whenever a stored
     * field changes.
     */
    private OfficialInfoAdapter mAdapter;
    private String activityId;
    private ActivityJoinsService activityJoinsService;
    /**
     * The lookup in isBaoMing replaces this object, then baoMing fills it in and sends it. Both
     * steps write it, so a second sign-up must not start before the first ends, which isChecking
     * enforces.
     */
    private ActivityJoins activityJoins;
    private PersonalInfosService personalInfosService;
    private ProgressDialog dialog;
    private View view;
    private String trueName="";
    private String idCareNo="";
    private String sex="";
    private String birthday="";
    private String mobile="";
    /**
     * Compared against the string "true"; any other value, including null, means not yet signed
     * up.
     */
    private String isBaoMing;
    private boolean isChecking=false;
    private Button btnBaoMing;
    private ActivitysService activitysService;
    /**
     * Inside the anonymous Handler, this refers to the Handler, so the outer adapter is reached
     * through this field to refresh it.
     */
    private OfficialInfoAdapter1 self=this;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Code 1 arrives before any progress dialog is shown, so only the flag is cleared
                // here.
                case 1 :
                    isChecking=false;
                    ViewUtil.ToastShow(context,"您已报名，无需重复报名！");
                    break;
                case 2:
                    // Passes btnBaoMing, the button saved by the last getView; with a single row
                    // this is the button that was tapped. isChecking stays true until code 3 or
                    // -3.
                    baoMing(btnBaoMing);
                    break;
                case -3:
                    isChecking=false;
                    dialog.dismiss();
                    ViewUtil.ToastShow(context,"报名失败！");
                    break;
                case 3:
                    // msg.obj is the button handed to baoMing. It is disabled and relabeled
                    // directly, and the join is saved locally only after the server accepted it.
                    view=(View)msg.obj;
                    dialog.dismiss();
                    activityJoinsService.SQLliteCreateActivityJoin(context,activityJoins);
                    isBaoMing="true";
                    isChecking=false;
                    ViewUtil.ToastShow(context, "报名成功！");
                    ((Button)view).setClickable(false);
                    ((Button)view).setText("您已报名");
                    self.notifyDataSetChanged();
                    break;
                case 4:
                    String result =msg.getData().getString("result");
                    // The profile is written to the local database only when the server reply
                    // parses as a success. The rows refresh only when that local update returns
                    // "0".
                    boolean isSuccess=personalInfosService.resultAnalyze(result,context,true,"UpdatePersonalInfoResult");
                    if(isSuccess){
                        String selection="accountId like ?";
                        final String[] selectionArgs = {AppConfig.accounts.ID};
                        String res= personalInfosService.SQLliteUpdate(context,selection,selectionArgs,AppConfig.personalInfos);
                        if("0".equals(res)){
                            ViewUtil.ToastShow(context,"修改成功");
                            mAdapter.setList(getData());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };
    public OfficialInfoAdapter1(Context context,String activityId,String isBaoMing) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        // Field initializers run before this body, so getData here sees five empty strings and the
        // form starts with blank values.
        this.mAdapter=new OfficialInfoAdapter(context,getData());
        personalInfosService=new PersonalInfosService();
        activityJoinsService=new ActivityJoinsService();
        this.activityId=activityId;
        this.isBaoMing=isBaoMing;
        activityJoins=new ActivityJoins();
        activitysService=new ActivitysService();
    }

    @Override
    public int getCount() {
        // Always one row: the whole form is a single list item.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.list_activities_officialinfo1, null);
            holder = new ViewHolder();
            // 得到控件
            holder.listView=(ListView)convertView.findViewById(R.id.list);
            holder.btnBaoming=(Button) convertView.findViewById(R.id.btn_baoming_officialinfo);
            holder.layoutMianze=(RelativeLayout)convertView.findViewById(R.id.id_mianze_officialinfo);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Only the signed-up case sets a label; otherwise the button keeps the text the view
        // already had.
        if("true".equals(isBaoMing)){
            holder.btnBaoming.setText("您已报名！");
        }
        btnBaoMing=holder.btnBaoming;
        holder.btnBaoming.setOnClickListener(this);
        holder.layoutMianze.setOnClickListener(this);

        // The same inner adapter is set again on every bind, so a recycled row view still shows
        // the current form rows.
        holder.listView.setAdapter(mAdapter);
        holder.listView.setOnItemClickListener(this);
        //设置listview高度
        ViewUtil.SetListViewHeight(holder.listView);
        return convertView;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_baoming_officialinfo:
                // Checks run in order: already signed up, then network, then a pending check. If a
                // check is already pending, the tap is ignored without a message.
                if("true".equals(isBaoMing)){
                    ViewUtil.ToastShow(context,"您已报名，无需重复报名！");
                } else if(NetworkUtil.isNetworkConnectes(context)){
                    if(!isChecking){
                        isChecking=true;
                        isBaoMing(view);
                    }
                }
                else {
                    ViewUtil.ToastShow(context,"无网络访问！");
                }
                break;
            case R.id.id_mianze_officialinfo:
                // No FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity for this
                // start to work.
                Intent intent=new Intent(context,MianzeActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    private void isBaoMing(final View view){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. A non-null ID in the result means this account
                // already joined this activity. The result replaces activityJoins, so baoMing
                // later fills in the object returned here.
                activityJoins=activityJoinsService.GetActivityJoinByAccountIdAndActivityId(activityId, AppConfig.accounts.ID);
                if(activityJoins.ID!=null){
                    Message msg=new Message();
                    msg.what=1;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg=new Message();
                    msg.what=2;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void baoMing(final View view){
        this.view=view;
        // The join fields are set on the main thread before the worker starts. The progress dialog
        // shown next is dismissed by handler code 3 or -3.
        activityJoins.AccountId= AppConfig.accounts.ID;
        activityJoins.ActivityId=activityId;
        activityJoins.ApplyTime= DateUtil.getDate();
        activityJoins.ConfirmTime=DateUtil.getDate();
        dialog=ProgressDialog.show(context,null,"加载中...",true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String data= StringUtil.reflect(activityJoins);
                String res= activityJoinsService.CreateActivityJoin(data);
                // Any reply other than the exact string "fail" counts as success, including an
                // empty one.
                if(!"fail".equals(res)){
                    Message msg=new Message();
                    msg.what=3;
                    msg.obj=view;
                    mHandler.sendMessage(msg);
                }
                else {
                    Message msg=new Message();
                    msg.what=-3;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!NetworkUtil.isNetworkConnectes(context)){
            ViewUtil.ToastShow(context, "无网络访问！");
        } else {
            // Positions follow getData's row order: 0 name, 1 ID number, 2 gender, 3 birthday, 4
            // mobile. Any change to that order must be matched here.
            switch (position) {
                case 0:
                    MyDialog dialog = new MyDialog(context, R.style.myDialog, "name");
                    dialog.setContentView(R.layout.dialog_my);
                    dialog.setText("参赛者姓名", "");
                    dialog.setOnMyDialog(new OnMyDialog() {
                        @Override
                        public void setEditText(String text) {
                            // Input that trims to empty, or the literal text "null", is rejected;
                            // otherwise the untrimmed text is stored. Rows 0–3 set both the local
                            // field and AppConfig.personalInfos, then updatePersonal sends the
                            // whole profile, and the row shows the new value only after code 4.
                            if("".equals(text.trim())||"null".equals(text)){
                                ViewUtil.ToastShow(context,"参赛者姓名不能为空！");
                            } else {
                                trueName= text;
                                AppConfig.personalInfos.TrueName=text;
                                updatePersonal();
                            }
                        }
                    });
                    dialog.show();
                    break;
                case 1:
                    final MyDialog dialog1 = new MyDialog(context, R.style.myDialog, "isCord");
                    dialog1.setContentView(R.layout.dialog_idcode);
                    dialog1.setText("身份证号","");
                    dialog1.setOnMyDialog(new OnMyDialog() {
                        @Override
                        public void setEditText(String text) {
                            if("".equals(text.trim())||"null".equals(text)){
                                ViewUtil.ToastShow(context,"身份证号不能为空！");
                            } else {
                                idCareNo=text;
                                AppConfig.personalInfos.IdCareNo=text;
                                updatePersonal();
                            }
                        }
                    });
                    dialog1.show();
                    break;
                case 2:
                    final MyDialog dialog2 = new MyDialog(context, R.style.myDialog, "gender");
                    dialog2.setContentView(R.layout.dialog_idcode);
                    dialog2.setText("性别","");
                    dialog2.setOnMyDialog(new OnMyDialog() {
                        @Override
                        public void setEditText(String text) {
                            if("".equals(text.trim())||"null".equals(text)){
                                ViewUtil.ToastShow(context,"性别不能为空！");
                            } else {
                                sex=text;
                                AppConfig.personalInfos.Gender=text;
                                updatePersonal();
                            }
                        }
                    });
                    dialog2.show();
                    break;
                case 3:
                    final MyDialog dialog3 = new MyDialog(context, R.style.myDialog, "birthday");
                    dialog3.setContentView(R.layout.dialog_idcode);
                    dialog3.setText("生日日期","");
                    dialog3.setOnMyDialog(new OnMyDialog() {
                        @Override
                        public void setEditText(String text) {
                            if("".equals(text.trim())||"null".equals(text)){
                                ViewUtil.ToastShow(context,"生日日期不能为空！");
                            } else {
                                birthday=text;
                                AppConfig.personalInfos.Birthday=text;
                                updatePersonal();
                            }
                        }
                    });
                    dialog3.show();
                    break;
                case 4:
                    final MyDialog dialog4 = new MyDialog(context, R.style.myDialog, "mobile");
                    dialog4.setContentView(R.layout.dialog_idcode);
                    dialog4.setText("手机号码","");
                    dialog4.setOnMyDialog(new OnMyDialog() {
                        @Override
                        public void setEditText(String text) {
                            // The profile has no mobile field, so the number is kept on the form
                            // and shown in its row.
                            if("".equals(text.trim())||"null".equals(text)){
                                ViewUtil.ToastShow(context,"手机号码不能为空！");
                            } else {
                                mobile=text;
                                // The mobile row refreshes at once, with no server round trip,
                                // unlike rows 0–3.
                                mAdapter.setList(getData());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    dialog4.show();
                    break;
            }
        }
    }
    private void updatePersonal(){
        // The timestamp is set before the worker serializes AppConfig.personalInfos, so it goes
        // out with the update.
        AppConfig.personalInfos.UpdateTime=DateUtil.getHyphenDate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String data= StringUtil.reflect(AppConfig.personalInfos);
                final String result=personalInfosService.Update(data);
                // The server reply goes into a Bundle under "result", the key handler code 4
                // reads. The reply is sent whatever it holds and is parsed there.
                Message msg=new Message();
                msg.what=4;
                Bundle bundle=new Bundle();
                bundle.putString("result",result);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }).start();
    }
    private class ViewHolder {
        public ListView listView;
        public Button btnBaoming;
        public RelativeLayout layoutMianze;
    }

    /**
     * Builds five rows, each with a "title" and the "info" entered so far. onItemClick relies on this row
     * order.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        map = getMap("参赛者姓名", trueName);
        list.add(map);
        map =getMap("身份证号",idCareNo);
        list.add(map);
        map = getMap("性别", sex);
        list.add(map);
        map = getMap("出生日期",birthday);
        list.add(map);
        map =getMap("手机号",mobile);
        list.add(map);
        return list;
    }

    private Map<String, Object> getMap(String title, String info) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", title);
        map.put("info", info);
        return map;
    }
}
