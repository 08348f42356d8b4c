/*
 * Host screen for the activity feed. onCreate puts a DynamicViewPagerFragment into
 * content_dynamic. The right icon opens ReleaseTheDynamicActivity for a result, and a returned
 * DynamicModel is appended to dynamicListViewFragment, a public field this class reads but never
 * assigns. setTransaction overlays a PreviewPictureFragment in a second container and adds it to
 * the back stack. Because the back arrow goes through onBackPressed, an open preview is closed
 * first, before the screen itself is left.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.fragment.DynamicListViewFragment;
import com.evsanor.HelloRunner.fragment.DynamicViewPagerFragment;
import com.evsanor.HelloRunner.fragment.PreviewPictureFragment;
import com.evsanor.HelloRunner.model.DynamicModel;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DynamicActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Reassigned for each change, since a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction transaction;
    private FragmentManager     fm;
    private ImageView           left_Image_text, right_Image_text;
    /**
     * Request code for the publish screen; onActivityResult matches on it to recognise that
     * screen's result.
     */
    private final int           RELEASE_DYNAMIC = 0x0111;
    private FrameLayout         dypreview_fragment;
    public DynamicListViewFragment dynamicListViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        initView();
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        DynamicViewPagerFragment dynamicViewPagerFragment = new DynamicViewPagerFragment();
        transaction.replace(R.id.content_dynamic, dynamicViewPagerFragment);
        // Uses replace, so the container holds only this pager rather than one added on top of
        // another.
        transaction.commit();
    }

    private void initView() {
        dypreview_fragment = (FrameLayout) findViewById(R.id.dypreview_fragment);
        left_Image_text = (ImageView) findViewById(R.id.left_Image_text);
        right_Image_text = (ImageView) findViewById(R.id.right_Image_text);
        setListener();
    }

    private void setListener() {
        left_Image_text.setOnClickListener(this);
        right_Image_text.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_Image_text:
                // Goes through onBackPressed rather than finish, so an open picture preview is
                // popped from the back stack first.
                onBackPressed();
                break;
            case R.id.right_Image_text:
                ToastUtil.ToastShow(this, "发布动态");
                Intent intent = new Intent(this, ReleaseTheDynamicActivity.class);
                startActivityForResult(intent, RELEASE_DYNAMIC);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RELEASE_DYNAMIC:
                // data is null when the publish screen ends without setting a result intent, for
                // example when the user presses back; then nothing is added.
                if (data != null) {
                    DynamicModel dynamicModel = (DynamicModel) data.getSerializableExtra("");
                    // If the fragment field is still null, the returned model is dropped instead
                    // of being added.
                    if (dynamicModel != null && dynamicListViewFragment != null) {
                        dynamicListViewFragment.add(dynamicModel);
                    }
                }
                break;
        }
    }

    /**
     * Makes the preview container visible and adds the transaction to the back stack, so pressing
     * back removes the preview. This method does not hide the container again.
     */
    public void setTransaction(ArrayList<String> urlList, int position) {
        transaction = fm.beginTransaction();
        PreviewPictureFragment previewPictureFragment = PreviewPictureFragment.getInstance(urlList, position, null);
        transaction.replace(R.id.dypreview_fragment, previewPictureFragment);
        dypreview_fragment.setVisibility(View.VISIBLE);
        transaction.addToBackStack(null);
        transaction.commit();
    }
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
