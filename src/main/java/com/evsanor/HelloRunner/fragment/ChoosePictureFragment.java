/*
 * Shows a grid of picked photos for a new post and lets the user add more or act on one. Columns
 * come from the screen width, and the adapter gets the display options built by initOptions.
 * Tapping the last cell while fewer than nine photos are held opens GalleryActivity for the
 * remaining count, and onActivityResult appends the returned paths to the adapter. Tapping any
 * other cell hands the list, position and adapter to the hosting ReleaseTheDynamicActivity.
 * getSelectPicture returns the adapter's current path list.
 */
package com.evsanor.HelloRunner.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.ReleaseTheDynamicActivity;
import com.evsanor.HelloRunner.adapter.ChoosePictureFragmentAdapter;
import com.evsanor.HelloRunner.customcontrol.NoScrollGridView;
import com.evsanor.HelloRunner.mutiphotochoser.GalleryActivity;
import com.evsanor.HelloRunner.mutiphotochoser.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * 选择图片的fragment
 */
public class ChoosePictureFragment extends Fragment implements AdapterView.OnItemClickListener{
	private NoScrollGridView imageGridView = null;
	private DisplayImageOptions options = null;
	private ChoosePictureFragmentAdapter choosePictureFragmentAdapter;
	/**
	 * Request code given to startActivityForResult when the gallery is opened.
	 */
	public static final int requestCode = 4369;
	public static final int responseCode = 8738;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageGridView = new NoScrollGridView(getActivity());
		//根据屏幕宽度计算列数，每列80dp
		int number = (getResources().getDisplayMetrics().widthPixels - DisplayUtils.dip2px(8.0F, getActivity())) / DisplayUtils.dip2px(80.0F, getActivity());
		imageGridView.setNumColumns(number);
		imageGridView.setVerticalScrollBarEnabled(false);//取消垂直方向的滚动条
		initOptions();
		choosePictureFragmentAdapter = new ChoosePictureFragmentAdapter(getActivity(),options);
		imageGridView.setOnItemClickListener(this);
		imageGridView.setAdapter(choosePictureFragmentAdapter);
		return imageGridView;
	}

	/**
	 * 初始化option参数
	 */
	private void initOptions() {
		DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
		// 缓存加载后的原图到内存中
		displayBuilder.cacheInMemory(true);
		// 缓存加载后的原图到本地磁盘上
		displayBuilder.cacheOnDisk(true);
		// 配置默认加载没有到，或者空白的图片
		displayBuilder.showImageOnLoading(R.drawable.default_photo);
		displayBuilder.showImageForEmptyUri(R.drawable.default_photo);
		// 在外部获取Exif信息
		displayBuilder.considerExifParams(true);
		// RGB_565 stores two bytes per pixel and drops alpha, half the memory of ARGB_8888.
		displayBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		// 设置图片的显示缩放范围
		displayBuilder.imageScaleType(ImageScaleType.EXACTLY);
		// Each loaded image fades in over 300 ms.
		displayBuilder.displayer(new FadeInBitmapDisplayer(300));
		
		options = displayBuilder.build();
	}
	private void setImageLoader(DisplayImageOptions options) {
		this.options = options;
	}

	/**
	 * 点击或者取消图片
	 * @param parent 	AdapterView的父布局
	 * @param view	GridView的每一个选项
	 * @param position	被点击的GridView中的位置
	 * @param id	被点击选项的行id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last cell acts as the add action only while fewer than 9 photos are held; at 9 every
		// tap, the last cell included, takes the else branch.
		if (choosePictureFragmentAdapter.getDataSize() < 9 && parent.getCount() == position + 1)
		{
			Intent intent = new Intent(getActivity(), GalleryActivity.class);
			//点击了第1张图,剩余可选的数量为9-0..点击第4张图,剩余可选的数量为9-3,以此类推
			intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 9 - position);
			startActivityForResult(intent, requestCode);
		}
		else 
		{
			// The cast ties this fragment to ReleaseTheDynamicActivity; under any other host a tap
			// here throws ClassCastException.
			ReleaseTheDynamicActivity releaseActivity = (ReleaseTheDynamicActivity)getActivity();
			releaseActivity.setTransaction(choosePictureFragmentAdapter.getData(), position, choosePictureFragmentAdapter);
		}
	}

	/**
	 * 加载完成后得到的资源数组显示在界面上
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no Intent, or without the paths extra, leaves the adapter unchanged.
		if (data != null)
		{
			ArrayList<String> selectPaths = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
			if(selectPaths!=null)
				choosePictureFragmentAdapter.addPicturePath(selectPaths);
		}
	}

	/**
	 * 返回选择的图片路径列表
	 */
	public ArrayList<String> getSelectPicture()
	{
		return choosePictureFragmentAdapter.getData();
	}
}
