/*
 * Shows pictures full screen in a ViewPager with a current/total label, and closes by popping the
 * back stack when any picture is tapped. getInstance puts the URL list and start position in the
 * arguments but keeps the ChoosePictureFragmentAdapter in a field. When that adapter is present, a
 * delete button removes the current picture from both the local list and the adapter. The host
 * container is made visible on view creation and hidden in onDestroyView, so it overlays the host
 * only while the preview is shown.
 */
package com.evsanor.HelloRunner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.ChoosePictureFragmentAdapter;
import com.evsanor.HelloRunner.view.PicturePagerAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 全屏预览图片：左右滑动切换，点击图片或返回键关闭
 * 从发布动态的已选图片进入时(传入ChoosePictureFragmentAdapter)可删除当前图片
 */
public class PreviewPictureFragment extends Fragment {

    private static final String URLS = "urls";
    private static final String POSITION = "position";

    private ArrayList<String> urls;
    /**
     * Held only as a field, not in the arguments. When it is null the delete button is hidden.
     */
    private ChoosePictureFragmentAdapter choosePictureFragmentAdapter;
    private ViewGroup container;
    private ViewPager preview_picture_pager;
    private TextView preview_picture_index;

    /**
     * @param urls     图片地址(网络地址或本地路径)
     * @param position 先显示的图片
     * @param adapter  已选图片的适配器，为null时不能删除
     */
    public static PreviewPictureFragment getInstance(ArrayList<String> urls, int position,
                                                     ChoosePictureFragmentAdapter adapter) {
        PreviewPictureFragment fragment = new PreviewPictureFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(URLS, urls);
        bundle.putInt(POSITION, position);
        fragment.setArguments(bundle);
        fragment.choosePictureFragmentAdapter = adapter;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        View view = inflater.inflate(R.layout.fragment_preview_picture, container, false);
        preview_picture_pager = (ViewPager) view.findViewById(R.id.preview_picture_pager);
        preview_picture_index = (TextView) view.findViewById(R.id.preview_picture_index);
        Button preview_picture_delete = (Button) view.findViewById(R.id.preview_picture_delete);

        // Works on a copy of the argument list, so deleting here does not change the list stored
        // in the Bundle.
        urls = new ArrayList<>();
        int position = 0;
        if (getArguments() != null) {
            if (getArguments().getStringArrayList(URLS) != null) {
                urls.addAll(getArguments().getStringArrayList(URLS));
            }
            position = getArguments().getInt(POSITION);
        }
        preview_picture_pager.setAdapter(newPagerAdapter());
        preview_picture_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // An out-of-range position leaves the pager on the first page, and a missing argument
        // reads as 0.
        if (position >= 0 && position < urls.size()) {
            preview_picture_pager.setCurrentItem(position);
        }
        // Sets the label for the initial page; the listener above updates it on every later page
        // change.
        showIndex();

        if (choosePictureFragmentAdapter == null) {
            preview_picture_delete.setVisibility(View.GONE);
        } else {
            preview_picture_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 预览关闭后隐藏宿主中盖在上面的容器
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    private void showIndex() {
        preview_picture_index.setText(PicturePagerAdapter.indexText(preview_picture_pager.getCurrentItem(), urls.size()));
    }

    private void deleteCurrent() {
        int current = preview_picture_pager.getCurrentItem();
        // Guards the empty case, where getCurrentItem is 0 and urls.size() is also 0.
        if (current >= urls.size()) {
            return;
        }
        urls.remove(current);
        // The adapter is given the same index, so both lists stay in step as long as they started
        // in the same order.
        choosePictureFragmentAdapter.removePicture(current);
        // Removing the last picture closes the preview instead of leaving an empty pager.
        if (urls.size() == 0) {
            close();
            return;
        }
        // A fresh adapter makes the pager rebuild its pages from the shortened list. The current
        // page is then clamped to the new end: deleting index 4 of 5 moves to index 3.
        preview_picture_pager.setAdapter(newPagerAdapter());
        preview_picture_pager.setCurrentItem(Math.min(current, urls.size() - 1));
        showIndex();
    }

    private void close() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    private PicturePagerAdapter newPagerAdapter() {
        return new PicturePagerAdapter(getActivity(), urls, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        }) {
            @Override
            protected void load(ImageView imageView, String url) {
                // Paths starting with "/" load as local files, and other non-empty strings load as
                // URLs. Null or empty shows default_photo, which is also the error image.
                if (url != null && url.startsWith("/")) {
                    Picasso.with(getActivity()).load(new File(url)).error(R.drawable.default_photo).into(imageView);
                } else if (url != null && !url.equals("")) {
                    Picasso.with(getActivity()).load(url).error(R.drawable.default_photo).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.default_photo);
                }
            }
        };
    }
}
