/*
 * Lists nearby run groups passed in the "rungroups" argument in a ListView built in code. One
 * click listener, handed to each NearRunGroupListAdapter, handles the search row and the join
 * buttons; both send requests through RunGroupServices whose replies land in handler. A search
 * reply with what 1000 swaps in the result list and a new adapter, while the other codes only show
 * a toast. Tapping a row opens RunGroupIntroductionActivity with that group.
 */
package com.evsanor.HelloRunner.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.RunGroupIntroductionActivity;
import com.evsanor.HelloRunner.adapter.NearRunGroupListAdapter;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.service.RunGroupServices;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NearRunGroupListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private List<RunGroup> runGroups;

    private RunGroupServices runGroupServices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast of the serialized list; without arguments runGroups stays null.
            runGroups = (List<RunGroup>) bundle.getSerializable("rungroups");
        }

        runGroupServices = new RunGroupServices();

        listView = new ListView(getActivity());
        listView.setAdapter(new NearRunGroupListAdapter(getActivity(), runGroups, listener));
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);

        return listView;
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TimeManagement.avoidClickRepeat(v, 2000);
            // The search field is looked up inside the clicked view, so the R.id.rl view must
            // contain search_ed for a search to run.
            EditText editText = (EditText) v.findViewById(R.id.search_ed);
            switch (v.getId()) {
                case R.id.rl:
                    if (!editText.getText().toString().equals("")) {
                        try {
                            // 纯数字直接搜索，否则先做URL编码
                            Pattern p = Pattern.compile("[0-9]*");
                            Matcher m = p.matcher(editText.getText().toString());
                            if (m.matches()) {
                                runGroupServices.GetRunGroupBySearch(UserContract.getInstance(getActivity()).userId, handler, editText.getText().toString());
                            } else {
                                String strUTF8 = URLEncoder.encode(editText.getText().toString(), "utf8");
                                runGroupServices.GetRunGroupBySearch(UserContract.getInstance(getActivity()).userId, handler, strUTF8);
                            }
                        } catch (UnsupportedEncodingException e) {
                            // If the charset is rejected the error is only printed and no search
                            // is sent.
                            e.printStackTrace();
                        }

                    }
                    break;
                case R.id.btn_join:
                    // The adapter must store each row's position as an Integer tag under
                    // R.id.btn_join; that position indexes the current runGroups list, whose
                    // runGroupId is sent as a string.
                    int position = (int) v.getTag(R.id.btn_join);
                    runGroupServices.join("" + runGroups.get(position).runGroupId, handler);
                    break;
            }

        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // The previous list is emptied, then the field takes the reply's list and a
                    // new adapter is built from it, so later join and row positions index the new
                    // results.
                    runGroups.clear();
                    runGroups = (List<RunGroup>) msg.obj;
                    listView.setAdapter(new NearRunGroupListAdapter(getActivity(), runGroups, listener));
                    break;
                case 1001:
                    ToastUtil.showMessage("查询跑团失败");
                    break;
                case 1002:
                    // Codes 1002 and 5002 carry a String in msg.obj, shown as is; 5000 and 5001
                    // report the outcome of a join request.
                    ToastUtil.showMessage((String) msg.obj);
                    break;
                case 5000:
                    ToastUtil.showMessage("成功申请加入该跑团");
                    break;
                case 5001:
                    ToastUtil.showMessage("申请加入跑团失败");
                    break;
                case 5002:
                    ToastUtil.showMessage((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), RunGroupIntroductionActivity.class);
        Bundle bundle = new Bundle();
        // position matches runGroups because each setAdapter call here builds the adapter from the
        // list the field points to.
        bundle.putSerializable("runGroup", runGroups.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
