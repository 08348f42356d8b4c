/*
 * Shows a two-column staggered grid of runner profiles taken from the fragment arguments, and lets
 * the user replace it with the result of a search by numeric ID. onCreateView binds the views and
 * builds the adapter over that list. It attaches the adapter only after a two-second delay,
 * showing a progress bar meanwhile. Tapping the search area checks the input and asks UserService
 * for the ID. The result comes back through the handler as message 1000 (profile found), 1001 (no
 * such user) or 1002 (query failed). Tapping a grid item opens CoachInformationActivity with that
 * profile.
 */
package com.evsanor.HelloRunner.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.CoachInformationActivity;
import com.evsanor.HelloRunner.adapter.RunnerInfoAdapter;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.service.UserService;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RunnerInfoFragmnt extends Fragment implements View.OnClickListener{
    private String TAG = "RunnerInfoFragmnt";
    private RecyclerView recyclerView;
    private RunnerInfoAdapter runnerInfoAdapter;
    /**
     * Shared state: the handler changes this list in place and then notifies the adapter built
     * from it, and item clicks read positions from it.
     */
    private List<PersonInfoVO> mList;
    private ImageView ivSearch;
    private EditText etSearch;
    private RelativeLayout rl;
    private UserService userService;
    private ProgressBar pb_loading;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A result can arrive after the fragment has detached; with no activity there is no
            // context for a toast, so the message is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case 1000:
                    // A successful search replaces the whole list with the single profile in
                    // msg.obj, so the grid shows one entry until the next result.
                    mList.clear();
                    PersonInfoVO personInfoVO = (PersonInfoVO) msg.obj;
                    mList.add(personInfoVO);
                    Toast.makeText(getActivity(),"mlist"+mList.size(),Toast.LENGTH_SHORT).show();
                    runnerInfoAdapter.notifyDataSetChanged();
                    break;
                case 1001:
                    Toast.makeText(getActivity(),"用户不存在",Toast.LENGTH_SHORT).show();
                    break;
                case 1002:
                    Toast.makeText(getActivity(),"查询失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_runner_info, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.main_recyclerview);
        ivSearch = (ImageView) view.findViewById(R.id.search_img);
        etSearch = (EditText) view.findViewById(R.id.search_ed);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);


        Bundle bundle = getArguments();
        if (bundle != null){
            // The initial profiles come from the "personInfoVOs" argument; without arguments mList
            // is left unassigned here.
            mList = (List<PersonInfoVO>) bundle.getSerializable("personInfoVOs");
        }
        runnerInfoAdapter = new RunnerInfoAdapter(getActivity(), mList);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));

        pb_loading.setVisibility(View.VISIBLE);
        // The adapter is set only when this runnable runs, 2000 ms later; until then the grid is
        // empty and the progress bar stays visible.
        pb_loading.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(runnerInfoAdapter);
                pb_loading.setVisibility(View.GONE);
            }
        }, 2000);

        runnerInfoAdapter.setOnItemClickListener(new RunnerInfoAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), CoachInformationActivity.class);
                // position indexes mList directly, so adapter positions must match list order.
                PersonInfoVO personInfoVO = mList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("personInfoVO",personInfoVO);
                bundle.putString("entrance","");

                intent.putExtras(bundle);

                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        //监听事件
        rl.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl:
                //按搜索按钮后调用该方法查询
                String keywords = etSearch.getText().toString();
                // "[0-9]*" with matches() accepts only text made wholly of digits, the empty
                // string included: "123" or "" goes on to the search, while "12a" shows the error
                // toast.
                Pattern pattern = Pattern.compile("[0-9]*");
                Matcher isNum = pattern.matcher(keywords);
                if (!isNum.matches()) {
                    Toast.makeText(getActivity(),"只能输入跑友的ID号码，请重新输入",Toast.LENGTH_SHORT).show();
                }else{
                    // A new UserService is made for each search and gets the current user's ID,
                    // the handler and the keywords, so its answer returns as a 1000, 1001 or 1002
                    // message.
                    userService = new UserService();
                    userService.PersonInfoBySearch(UserContract.getInstance(getActivity()).userId, handler,
                            keywords);

                }
                break;
        }
    }
}
