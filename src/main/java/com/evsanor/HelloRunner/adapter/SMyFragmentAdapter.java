/*
 * Feeds a pager an endless run of SMyFragment pages, each showing one image from imgs chosen by
 * wrapping the page index.
 */
package com.evsanor.HelloRunner.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SMyFragmentAdapter extends FragmentPagerAdapter {

	int[] imgs;
	public void setImgs(int[] imgs) {
		this.imgs = imgs;
	}

	public SMyFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public Fragment getItem(int arg0) {
		SMyFragment sMyFragment = new SMyFragment();
		// The index wraps with modulo, so with 3 images page 7 shows imgs[1]; setImgs must supply
		// a non-empty array first.
		sMyFragment.setImg(imgs[arg0 % imgs.length]);
		return sMyFragment;
	}

	public int getCount() {
		return Integer.MAX_VALUE;
	}

}
