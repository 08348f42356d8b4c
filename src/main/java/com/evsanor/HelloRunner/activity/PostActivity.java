/*
 * Shows the screen for posting an activity, made of a map-location fragment and a form fragment
 * placed in two containers. On creation it asks RunGroupServices for the publisher's run group and
 * passes the handler. getFragment builds the UI only when the handler gets a reply, and it gives
 * the form the group id when one came back. A place picked in the map fragment returns through
 * onOnsiteChoose and is forwarded to the form.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.fragment.PostActivitiesFormFragment;
import com.evsanor.HelloRunner.fragment.PostActivityMapLocation;
import com.evsanor.HelloRunner.model.Location;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.service.RunGroupServices;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class PostActivity extends AppCompatActivity implements PostActivityMapLocation.OnsiteChooseListener {

    private FragmentManager fm;
    private FragmentTransaction transaction;
    private ListView listView;
    private ScrollView scrollView;
    private ImageView back_post_activity;
    private FrameLayout frameLayout;

    RunGroup runGroup2;
    private RunGroupServices runGroupServices;

    PostActivitiesFormFragment postActiviesFragmentAdapter;

    /**
     * Callback shape for passing a chosen address and its Location onward, matching the getAndSet
     * call made in onOnsiteChoose.
     */
    public interface sendMessageToForm {
        public void getAndSet(String address, Location location);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4000:
                    runGroup2 = (RunGroup) msg.obj;
                    getFragment();
                    break;
                case 1111:
                    getFragment();
                    break;
                case 4001:
                    ToastUtil.ToastShow(PostActivity.this, "查询失败");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        initView();
    }

    private void initView() {
        runGroupServices = new RunGroupServices();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        fm = getSupportFragmentManager();
        // One transaction is begun here and committed in getFragment; a FragmentTransaction can be
        // committed only once, so getFragment must run at most once per instance.
        transaction = fm.beginTransaction();
        // The reply to this request reaches handler, which decides when the fragments appear.
        runGroupServices.GetRunGroupByPublisher(handler);
        findViewById(R.id.back_post_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getFragment() {
        PostActivityMapLocation activityMapLocation = PostActivityMapLocation.getInstance();
        transaction.replace(R.id.post_activity_select_list, activityMapLocation);
        postActiviesFragmentAdapter = PostActivitiesFormFragment.getInstance(0);
        // Without a run group the form receives no arguments; with one, its id is passed as a
        // string under "id".
        if (runGroup2 != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", runGroup2.runGroupId + "");
            postActiviesFragmentAdapter.setArguments(bundle);
        }
        transaction.replace(R.id.post_activity_fragment, postActiviesFragmentAdapter);
        transaction.commit();
    }

    @Override
    public void onOnsiteChoose(String s, Location location) {
        // Forwards the picked address and location to the form fragment returned by
        // getInstance(1).
        PostActivitiesFormFragment.getInstance(1).getAndSet(s, location);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics library records each visible session of
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
