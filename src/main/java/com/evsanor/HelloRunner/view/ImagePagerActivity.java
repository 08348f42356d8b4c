/*
 * Full-screen image viewer. It reads the name list, start index and album directory from the
 * intent and feeds them to an anonymous PicturePagerAdapter, whose load resolves each name to a
 * full address for Picasso. A "n/total" indicator stays in step with the selected page, and
 * tapping any page finishes the activity.
 */
package com.evsanor.HelloRunner.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 看大图（相册页打开）：左右滑动浏览 extra "image_urls" 里的图片，从第 "image_index" 张开始；图片名按
 * "runGroupID"（跑团或个人相册的目录）拼成图片地址。点击图片关闭。
 */
public class ImagePagerActivity extends BaseActivity {
    private static final String PHOTO_HOST = "http://photos.cdn.example/";

    private ViewPager pager;
    private TextView indicator;
    private ArrayList<String> urls;
    private String runGroupID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        runGroupID = getIntent().getStringExtra("runGroupID");
        // A missing list is replaced by an empty one, so the adapter and indicator see a count of
        // 0 instead of null.
        urls = (ArrayList<String>) getIntent().getSerializableExtra("image_urls");
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        int index = getIntent().getIntExtra("image_index", 0);

        pager = (ViewPager) findViewById(R.id.image_pager);
        indicator = (TextView) findViewById(R.id.image_pager_indicator);
        pager.setAdapter(newPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // ViewPager clamps an out-of-range index, and selecting the page that is already current
        // fires no onPageSelected. The indicator is therefore set from getCurrentItem right
        // afterwards.
        pager.setCurrentItem(index);
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        indicator.setText(PicturePagerAdapter.indexText(position, urls.size()));
    }

    /**
     * 完整地址原样使用，图片名拼在相册目录后面
     */
    private String getUrl(String name) {
        // Any name starting with "http", including "https", counts as a full address. Other names
        // become the host, runGroupID, "/" and then the name.
        if (name.startsWith("http")) {
            return name;
        }
        return PHOTO_HOST + runGroupID + "/" + name;
    }

    private PicturePagerAdapter newPagerAdapter() {
        return new PicturePagerAdapter(this, urls, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }) {
            @Override
            protected void load(ImageView imageView, String url) {
                Picasso.with(ImagePagerActivity.this).load(getUrl(url)).into(imageView);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pending Picasso loads for a discarded page are cancelled first, so a late
                // download does not fill a removed ImageView.
                Picasso.with(ImagePagerActivity.this).cancelRequest((ImageView) object);
                super.destroyItem(container, position, object);
            }
        };
    }
}
