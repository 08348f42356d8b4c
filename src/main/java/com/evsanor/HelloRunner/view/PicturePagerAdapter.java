/*
 * Base pager adapter whose pages are plain ImageViews. instantiateItem creates and adds each view
 * and returns the view itself as the page key, and destroyItem removes it. Subclasses only supply
 * how an address is loaded into the view.
 */
package com.evsanor.HelloRunner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 全屏看图的 ViewPager 适配器（ImagePagerActivity、PreviewPictureFragment）：每页一张铺满、FIT_CENTER 的图片，
 * 图片由子类的 load 装入，点击图片执行 onClick（关闭）。urls 是调用者的列表，改动后重新 setAdapter 即可。
 */
public abstract class PicturePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> urls;
    private final View.OnClickListener onClick;

    public PicturePagerAdapter(Context context, List<String> urls, View.OnClickListener onClick) {
        this.context = context;
        this.urls = urls;
        this.onClick = onClick;
    }

    /**
     * 把第 position 张图片 url 装进 imageView
     */
    protected abstract void load(ImageView imageView, String url);

    /**
     * 页码文字 "第几张/共几张"，没有图片时为空
     */
    public static String indexText(int position, int count) {
        // Position is zero-based: (0, 5) gives "1/5" and (4, 5) gives "5/5".
        return count == 0 ? "" : (position + 1) + "/" + count;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the ImageView it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every page gets a new ImageView; views are never reused between positions.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // load runs before the view is added to the container, so the view has no parent yet when
        // load sees it.
        load(imageView, urls.get(position));
        imageView.setOnClickListener(onClick);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
