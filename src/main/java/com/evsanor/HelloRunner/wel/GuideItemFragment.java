package com.evsanor.HelloRunner.wel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evsanor.HelloRunner.R;

public class GuideItemFragment extends Fragment {
	private static final String KEY_GUIDE_ITEM_IMAGE_ID = "guideItemimageId";
	private int guideItemimageId;
	
	/**
	 * The id is kept in a field and saved with the instance state, so a fragment the system
	 * recreates after process death gets it back.
	 */
	public void setGuideItemimageId(int imageId) {
		guideItemimageId = imageId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (savedInstanceState != null) {
			guideItemimageId = savedInstanceState.getInt(KEY_GUIDE_ITEM_IMAGE_ID, guideItemimageId);
		}
		FrameLayout fl = (FrameLayout) inflater.inflate(R.layout.fragment_guide, container, false);
		ImageView guideItemImg = (ImageView) fl.findViewById(R.id.guideItemImgId);
		// A value of 0 gives the ImageView no image, leaving only the
		// background set below.
		guideItemImg.setImageResource(guideItemimageId);
		guideItemImg.setBackgroundResource(R.drawable.beij);
		
		return fl;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_GUIDE_ITEM_IMAGE_ID, guideItemimageId);
	}
}
