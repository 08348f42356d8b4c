/*
 * One pager page that fills its container with a single centre-cropped drawable. The drawable id
 * is set through setImg and saved in the instance state, so a page rebuilt by the system shows the
 * same image.
 */
package com.evsanor.HelloRunner.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * SMyFragmentAdapter 的一页：整页显示一张图片
 */
public class SMyFragment extends Fragment {

	private int img;

	/** 要显示的图片资源id，须在页面显示前设置 */
	public void setImg(int img) {
		this.img = img;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The saved id is used only when setImg has not set one on this instance.
		if (img == 0 && savedInstanceState != null) {
			img = savedInstanceState.getInt("img");
		}
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// An id of 0 leaves the ImageView empty.
		if (img != 0) {
			imageView.setImageResource(img);
		}
		return imageView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("img", img);
	}
}
