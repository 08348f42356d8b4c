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
	private int guideItemimageId;
	
	/**
	 * The id is kept only in a field, not in arguments, so a fragment the system recreates after
	 * process death starts with 0.
	 */
	public void setGuideItemimageId(int imageId) {
		guideItemimageId = imageId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		FrameLayout fl = (FrameLayout) inflater.inflate(R.layout.fragment_guide, container, false);
		ImageView guideItemImg = (ImageView) fl.findViewById(R.id.guideItemImgId);
		// A value of 0 from a recreated fragment gives the ImageView no image, leaving only the
		// background set below.
		guideItemImg.setImageResource(guideItemimageId);
		guideItemImg.setBackgroundResource(R.drawable.beij);
		
		return fl;
	}
}
