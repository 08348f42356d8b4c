/*
 * Paged feed of posts with three sources, chosen in load: one user's posts when flag_Ta is set,
 * otherwise hot or followed posts depending on isHot. reload resets to page 1, clears the list and
 * bumps loadId. load fetches a page on a new thread and hands the result to handler, which drops
 * any reply whose loadId is stale, appends the rows, and then either advances page or marks the
 * end. The footer view "more" serves as both loading indicator and button and stays disabled while
 * a request is in flight. Coming back through onRestart, such as after publishing, reloads from
 * page 1.
 */
package feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.PublishDTActivity;
import com.evsanor.HelloRunner.model.Dynamic;
import com.evsanor.HelloRunner.service.DynamicService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态（跑圈）：广场进入时可在“热门”和“关注”之间切换并发布动态；带 extra "flag_Ta"（"我的动态" 或
 * "Ta的动态"）和 "AccountsID" 进入时只看该用户的动态。每页 MAX_NUM 条，底部“加载更多”取下一页。
 */
public class FeedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page size, passed to the service as a string.
     */
    private static final String MAX_NUM = "10";

    private TextView back, title, publish, more;
    private RadioGroup selector;
    private RadioButton remen, guanzhu;
    private ListView listView;
    private FeedAdapter adapter;
    private DynamicService dynamicService = new DynamicService();

    private String flagTa;
    private String accountsId;
    /** true 热门，false 关注 */
    private boolean isHot = true;
    /**
     * The next page to request. It advances only after a page arrives and more pages remain.
     */
    private int page = 1;
    /** 每次切换或刷新加一，丢掉旧请求晚到的结果 */
    private int loadId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        flagTa = getIntent().getStringExtra("flag_Ta");
        accountsId = getIntent().getStringExtra("AccountsID");
        init();
        reload();
    }

    private void init() {
        back = (TextView) findViewById(R.id.feed_back);
        title = (TextView) findViewById(R.id.feed_title);
        publish = (TextView) findViewById(R.id.feed_publish);
        selector = (RadioGroup) findViewById(R.id.feed_selector);
        remen = (RadioButton) findViewById(R.id.feed_remen);
        guanzhu = (RadioButton) findViewById(R.id.feed_guanzhu);
        listView = (ListView) findViewById(R.id.feed_list);
        // The footer is added before setAdapter. The ListView's own count then includes it, while
        // adapter.getCount counts only posts.
        more = (TextView) getLayoutInflater().inflate(R.layout.item_feed_more, listView, false);
        listView.addFooterView(more);
        adapter = new FeedAdapter(this);
        listView.setAdapter(adapter);

        // 看某个人的动态时不能发布，也不分热门/关注
        if (flagTa != null) {
            title.setText(flagTa);
            publish.setVisibility(View.GONE);
            selector.setVisibility(View.GONE);
        }
        back.setOnClickListener(this);
        publish.setOnClickListener(this);
        remen.setOnClickListener(this);
        guanzhu.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 发布动态回来后刷新
        reload();
    }

    private void reload() {
        page = 1;
        loadId++;
        adapter.clear();
        load();
    }

    /**
     * 子线程取第 page 页，结果交给 handler
     */
    private void load() {
        // The load id and page are captured now, so a reload during the request makes this reply
        // stale and keeps it out of the new list.
        final int id = loadId;
        final int p = page;
        more.setText("加载中...");
        more.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Dynamic> list;
                if (flagTa != null) {
                    list = dynamicService.GetDynamicsByAccountID(String.valueOf(p), MAX_NUM, accountsId);
                } else if (isHot) {
                    list = dynamicService.GetDynamicsByHeat(String.valueOf(p), MAX_NUM);
                } else {
                    // Followed posts are requested for the logged-in account from
                    // AppConfig.accounts.
                    list = dynamicService.GetDynamicsByAccountIDAndUserF(String.valueOf(p), MAX_NUM, AppConfig.accounts.ID);
                }
                // what is 0 when the message carries a list and 1 for a null result. arg1 is the
                // request's loadId, and arg2 is AppConfig.CountPage as read after the call, used
                // as the last page number.
                Message msg = handler.obtainMessage(list == null ? 1 : 0, id, AppConfig.CountPage, list);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can update
     * views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply from before the latest reload is ignored entirely, leaving the footer as the
            // newer request set it.
            if (msg.arg1 != loadId) {
                return;
            }
            more.setEnabled(true);
            if (msg.what == 0) {
                List<Dynamic> list = (List<Dynamic>) msg.obj;
                adapter.add(list);
                // With CountPage 3, the reply for page 3 ends paging, while the reply for page 2
                // moves page to 3 and the footer offers more. An empty page also ends paging and
                // shows "暂无动态" if nothing has loaded at all.
                if (list.size() == 0 || page >= msg.arg2) {
                    more.setText(adapter.getCount() == 0 ? "暂无动态" : "已加载全部");
                    more.setEnabled(false);
                } else {
                    page++;
                    more.setText("加载更多");
                }
            } else {
                // On failure page is unchanged, so tapping the footer retries the same page.
                more.setText("加载更多");
                ToastUtil.ToastShow(FeedActivity.this, "获取动态失败，请检查网络");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_back:
                finish();
                break;
            case R.id.feed_publish:
                startActivity(new Intent(this, PublishDTActivity.class));
                break;
            case R.id.feed_remen:
                // Tapping the tab that is already selected does nothing; switching tabs reloads
                // from page 1.
                if (!isHot) {
                    isHot = true;
                    reload();
                }
                break;
            case R.id.feed_guanzhu:
                if (isHot) {
                    isHot = false;
                    reload();
                }
                break;
            case R.id.feed_more:
                // The footer is disabled while loading and at the end, so this fires only when
                // another page is due.
                load();
                break;
        }
    }

    /**
     * 一条动态：内容、时间、赞数和图片
     */
    private static class FeedAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<Dynamic> dynamics = new ArrayList<Dynamic>();

        FeedAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Appends to the list; clear is the only way rows are removed.
         */
        void add(List<Dynamic> list) {
            dynamics.addAll(list);
            notifyDataSetChanged();
        }

        void clear() {
            dynamics.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dynamics.size();
        }

        @Override
        public Object getItem(int position) {
            return dynamics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up once per inflated row and kept in its tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_feed, parent, false);
                holder = new ViewHolder();
                holder.content = (TextView) convertView.findViewById(R.id.item_feed_content);
                holder.time = (TextView) convertView.findViewById(R.id.item_feed_time);
                holder.zan = (TextView) convertView.findViewById(R.id.item_feed_zan);
                holder.photo = (ImageView) convertView.findViewById(R.id.item_feed_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Dynamic dynamic = dynamics.get(position);
            holder.content.setText(dynamic.Content);
            holder.time.setText(dynamic.CreteTime);
            // A null like count shows as 0.
            holder.zan.setText("赞 " + (dynamic.ZambiaNum == null ? "0" : dynamic.ZambiaNum));
            // 服务器对没有图片的动态可能给字面的 "null"
            if (dynamic.PhotoPath != null && !"null".equals(dynamic.PhotoPath) && !"".equals(dynamic.PhotoPath)) {
                holder.photo.setVisibility(View.VISIBLE);
                Picasso.with(context).load("http://cdn.example/" + dynamic.PhotoPath).into(holder.photo);
            } else {
                // A reused row may still have a pending load for an earlier post. Cancelling it
                // keeps that image out of a row that now has none.
                Picasso.with(context).cancelRequest(holder.photo);
                holder.photo.setVisibility(View.GONE);
            }
            return convertView;
        }

        private static class ViewHolder {
            TextView content, time, zan;
            ImageView photo;
        }
    }
}
