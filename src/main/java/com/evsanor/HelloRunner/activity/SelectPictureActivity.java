/*
 * Lets the user tick pictures from the device's media store in a grid and hands back their paths.
 * onCreate reads the limit, init wires the views and the inner adapter, and loadPictures then
 * fills the shared pictures list once. The pictures and selected lists are shared by the activity
 * and PictureAdapter. Each tap toggles a path in selected and refreshes the adapter, so the tick
 * marks follow the list.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 从手机相册里多选图片：最多选 extra "intent_max_num" 张，点“完成”后把所选图片的路径
 * （ArrayList&lt;String&gt;）放在 "intent_selected_picture" 里返回 RESULT_OK。
 */
public class SelectPictureActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView back, done;
    private GridView gridView;
    private PictureAdapter adapter;
    private int maxNum;
    /**
     * Every image path loadPictures found on disk, in grid order; grid positions index straight
     * into this list.
     */
    private ArrayList<String> pictures = new ArrayList<String>();
    /**
     * Ticked paths in the order they were tapped, never more than maxNum; this same list object is
     * put into the result intent.
     */
    private ArrayList<String> selected = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        // Defaults to 9 when the caller passes no limit. With 0 or less, every tap on an unticked
        // picture is refused in onItemClick, because 0 >= 0 already holds.
        maxNum = getIntent().getIntExtra("intent_max_num", 9);
        init();
        // Must come after init, because loadPictures notifies the adapter that init creates and
        // uses the done view through the toast path.
        loadPictures();
    }

    private void init() {
        back = (TextView) findViewById(R.id.select_picture_back);
        done = (TextView) findViewById(R.id.select_picture_done);
        gridView = (GridView) findViewById(R.id.select_picture_grid);
        back.setOnClickListener(this);
        done.setOnClickListener(this);
        adapter = new PictureAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Shows the 0/maxNum count before any picture is loaded.
        showCount();
    }

    /**
     * 相册里的全部图片，新的在前
     */
    private void loadPictures() {
        Cursor cursor = null;
        try {
            // Only the file path column is requested, so column 0 below is that path. Rows are
            // ordered by DATE_ADDED descending, newest first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Media store rows whose file is gone from disk are skipped, so they never reach
                // the grid.
                if (path != null && new File(path).exists()) {
                    pictures.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs after the finally block, so the grid refreshes even when the query failed. An empty
        // result also shows a toast.
        adapter.notifyDataSetChanged();
        if (pictures.size() == 0) {
            ToastUtil.ToastShow(this, "相册里没有图片");
        }
    }

    private void showCount() {
        done.setText("完成(" + selected.size() + "/" + maxNum + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = pictures.get(position);
        // Tapping a ticked picture always unticks it, even at the limit; only adding is blocked.
        // With maxNum 9 and 9 selected, a tenth path shows the toast and returns without a
        // refresh. Tapping a ticked path removes it and the count drops to 8/9.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxNum) {
            ToastUtil.ToastShow(this, "最多选择" + maxNum + "张图片");
            return;
        } else {
            selected.add(path);
        }
        // Redraws the visible cells so the tick set in getView matches selected.
        adapter.notifyDataSetChanged();
        showCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_picture_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.select_picture_done:
                // Done with nothing ticked only shows a toast and keeps the screen open.
                if (selected.size() == 0) {
                    ToastUtil.ToastShow(this, "请选择图片");
                    break;
                }
                Intent data = new Intent();
                // ArrayList matches putExtra's Serializable overload, so the caller reads the
                // paths back under "intent_selected_picture".
                data.putExtra("intent_selected_picture", selected);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * 每格一张图片，选中的显示勾
     */
    private class PictureAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        PictureAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled cell is given. A reused cell gets its image and tick
            // reset below for the new position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_picture, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.select_picture_image);
            TextView check = (TextView) convertView.findViewById(R.id.select_picture_check);
            String path = pictures.get(position);
            // Picasso scales the file to 200x200 pixels and centre-crops it. Starting a new
            // request on a recycled ImageView replaces the load it had before.
            Picasso.with(context).load(new File(path)).resize(200, 200).centerCrop().into(image);
            // Visibility is set in both directions because recycled cells keep the previous row's
            // state.
            check.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
