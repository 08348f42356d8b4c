/*
 * Shows six built-in backgrounds in a grid and saves the one the user taps as the app background.
 * A separate button opens a photo picker. init fills two parallel six-entry lists that the adapter
 * draws from: thumbnail ids and confirm-mark ids. onItemClick marks the tapped position in the
 * adapter and records the choice in AppConfig.bg and through SetBackgroundImage. onActivityResult
 * keeps the first photo path the picker returns. The activity registers with CatchExcep before
 * super.onCreate and reports resume and pause to MobclickAgent.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.SelectBackgroundAdapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollGridView;
import com.evsanor.HelloRunner.mutiphotochoser.GalleryActivity;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SelectBackgroundActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ImageView back;
    private NoScrollGridView gv;
    /**
     * Thumbnail drawable ids, one per grid cell; entry i pairs with entry i of List.
     */
    private ArrayList<Integer> mList;
    /**
     * Confirm-mark drawable ids, the same length as mList, so the adapter can look up a mark for
     * every position.
     */
    private ArrayList<Integer> List;
    private int checked;
    private SelectBackgroundAdapter adapter;
    private ImageView more;
    /**
     * Holds the first path returned by the photo picker.
     */
    String path;
    /**
     * Grid position i shows element i here, and a tap saves it under the name "bg" + (i + 1).
     */
    private Integer[] mImageIds = {
            R.mipmap.bg1,
            R.mipmap.bg2,
            R.mipmap.bg3,
            R.mipmap.bg4,
            R.mipmap.bg5,
            R.mipmap.bg6,
    };
    private Integer[] img_original = {
            R.mipmap.bgz1,
            R.mipmap.bgz2,
            R.mipmap.bgz4,
            R.mipmap.bgz5,
    };
    private Integer[] confirm = {
            R.mipmap.queding,
            R.mipmap.queding,
            R.mipmap.queding,
            R.mipmap.queding,
            R.mipmap.queding,
            R.mipmap.queding,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_background);
        init();
        setlistener();
    }

    private void setlistener() {
        more.setOnClickListener(this);
    }

    private void init() {
        back = (ImageView) findViewById(R.id.select_background_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectBackgroundActivity.this.finish();
            }
        });
        gv = (NoScrollGridView) findViewById(R.id.gv);
        more = (ImageView) findViewById(R.id.more);
        mList = new ArrayList<Integer>();
        List = new ArrayList<Integer>();

        // The fixed bound of 6 matches the length of both mImageIds and confirm; a larger bound
        // would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 6; i++) {
            mList.add(mImageIds[i]);
        }
        for (int i = 0; i < 6; i++) {
            List.add(confirm[i]);
        }

        adapter = new SelectBackgroundAdapter(mList, List, this);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is stored first and the adapter then notified, so the grid redraws with
        // the highlight on the new cell.
        adapter.setSeclection(position);
        adapter.notifyDataSetChanged();
        // Grid positions start at zero and the stored value starts at one: tapping the third cell
        // (position 2) sets bg to 3 and saves "bg3".
        AppConfig.bg = position + 1;
        SetBackgroundImage.saveBackground(this, "bg" + AppConfig.bg);

        // Each case only toasts its own position number; a position outside 0–5 matches no case
        // and shows nothing.
        switch (position) {
            case 0:
                ToastUtil.ToastShow(this, "0");
                break;
            case 1:
                ToastUtil.ToastShow(this, "1");
                break;
            case 2:
                ToastUtil.ToastShow(this, "2");
                break;
            case 3:
                ToastUtil.ToastShow(this, "3");
                break;
            case 4:
                ToastUtil.ToastShow(this, "4");
                break;
            case 5:
                ToastUtil.ToastShow(this, "5");
                break;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                Intent intent = new Intent(this, GalleryActivity.class);
                // The extra limits the picker to a single photo; request code 0 is not compared
                // when the result comes back.
                intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 1);
                startActivityForResult(intent, 0x0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is read whatever the requestCode or resultCode; only the two null checks
        // guard it, and get(0) needs at least one path in the list.
        if (data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
            if (paths != null) {
                path = paths.get(0);
            }
        }
    }

    /**
     * The MobclickAgent onResume and onPause calls are paired so the analytics library can time
     * each visible session.
     */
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
