/*
 * Shows a two-page tabbed list of running activities with a search box above it. onCreateView
 * inflates the layout, and initControls wires a TabLayout to a ViewPager that holds an official
 * list and a runner list through Find_tab_Adapter. Tapping the search image sends the typed text,
 * the current user id and this fragment's handler to ActivityServices. The text goes as typed when
 * it is all digits and URL-encoded otherwise. The handler receives the outcome by message code:
 * 1000 swaps a search-result fragment into the activity, and the error codes show a toast.
 */
package com.evsanor.HelloRunner.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.Find_tab_Adapter;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.util.ToastUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TabActivityFragment extends Fragment {
    private EditText editText;
    /**
     * Created in initControls, so it is null until onCreateView has run; the click listener relies
     * on that order.
     */
    private ActivityServices activityServices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab, container, false);
        initControls(view);
        return view;
    }

    private void initControls(View view) {
        activityServices = new ActivityServices();
        TabLayout tab_FindFragment_title = (TabLayout) view.findViewById(R.id.tablayout);
        ViewPager vp_FindFragment_pager = (ViewPager) view.findViewById(R.id.viewPager);
        tab_FindFragment_title.setTabTextColors(Color.WHITE, Color.YELLOW);
        tab_FindFragment_title.setSelectedTabIndicatorColor(Color.YELLOW);
        // The value is in pixels, so the indicator is 2 px high on every screen density.
        tab_FindFragment_title.setSelectedTabIndicatorHeight( (int) (2));

        editText = (EditText) view.findViewById(R.id.search_ed);
        ImageView imageView = (ImageView) view.findViewById(R.id.search_img);

        OffcialListFragment officialFragment = new OffcialListFragment();
        RunnerActivityListFragment runnerActivityListFragment = new RunnerActivityListFragment();

        // Pages and titles are matched by index: title 0 labels page 0.
        List<Fragment> list_fragment = new ArrayList<Fragment>();
        list_fragment.add(officialFragment);
        list_fragment.add(runnerActivityListFragment);

        List<String> list_title = new ArrayList<String>();
        list_title.add("官方活动");
        list_title.add("跑友活动");
        tab_FindFragment_title.setTabMode(TabLayout.MODE_FIXED);
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(0)));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(1)));

        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        FragmentPagerAdapter fAdapter = new Find_tab_Adapter(getChildFragmentManager(), list_fragment, list_title);
        vp_FindFragment_pager.setAdapter(fAdapter);
        // setupWithViewPager and setTabsFromPagerAdapter rebuild the tabs from the adapter, so the
        // two addTab calls above are replaced.
        tab_FindFragment_title.setupWithViewPager(vp_FindFragment_pager);
        tab_FindFragment_title.setTabsFromPagerAdapter(fAdapter);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               String str = editText.getText().toString();
                // Empty input sends nothing; input made only of spaces still counts as a search.
                if(!str.equals(""))
                {
                    // matches() needs the whole string to be digits: "123" is sent as is, while "a
                    // b" is encoded to "a+b".
                    Pattern p = Pattern.compile("[0-9]*");
                    Matcher m = p.matcher(str);

                    if(m.matches())//如果输入是纯数字时
                    {
                        activityServices.GetActivitysBySearch(UserContract.getInstance(getActivity()).userId,handler,str);
                    }
                    else
                    {
                        String strUTF8= null;
                        try {
                            // If the charset name is rejected, the exception is only printed and
                            // no search is sent.
                            strUTF8 = URLEncoder.encode(str, "utf8");
                            activityServices.GetActivitysBySearch(UserContract.getInstance(getActivity()).userId,handler,strUTF8);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what)
            {
                // search succeeded: show the found activities
                case 1000:
                    // The reply can arrive after the fragment has been detached; getActivity() is
                    // then null and the result is dropped.
                    if (getActivity() == null) {
                        break;
                    }
                    // The activity's manager is used, not the child one, so the container
                    // R.id.activity_list is looked up in the activity's views.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();

                    // The unchecked cast assumes the service always posts a List of Activity with
                    // code 1000.
                    List<Activity> activities = (List<Activity>) msg.obj;

                    SearchActivityListFragment searchActivityListFragment = new SearchActivityListFragment();
                    Bundle bundle1 = new Bundle();
                    // The list must also be Serializable (for example an ArrayList), or this cast
                    // throws.
                    bundle1.putSerializable("activities",(Serializable)activities);

                    searchActivityListFragment.setArguments(bundle1);
                    transaction.replace(R.id.activity_list,searchActivityListFragment);
                    // This allows the commit after the activity has saved its state, where
                    // commit() would throw; the swap may then be lost on restore.
                    transaction.commitAllowingStateLoss();
                    break;
                // search failed
                case 1001:
                    ToastUtil.showMessage("搜索活动失败");
                    break;
                // errors carrying their own message text
                case 1002:
                    // obj must be a String here, or the cast throws.
                    ToastUtil.showMessage((String)msg.obj);
                    break;
                // Handled the same way as 1002; any code without a case is ignored.
                case 5002:
                    ToastUtil.showMessage((String)msg.obj);
                    break;
            }
        }
    };

}
