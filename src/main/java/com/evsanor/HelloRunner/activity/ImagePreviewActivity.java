/*
 * Shows a person's head image in a PhotoView and closes when the image is tapped. The person comes
 * serialized in the personInfoVO extra. Its headImg is turned into a thumbnail URL and loaded by
 * ImageMogr, with a last argument of 0 when sex is 男 and 1 otherwise.
 */
package com.evsanor.HelloRunner.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.util.ImageMogr;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.yuntongxun.photoview.PhotoView;
import com.evsanor.HelloRunner.yuntongxun.ui.ECSuperActivity;

import java.io.IOException;

@SuppressWarnings({"unused", "unchecked"})
public class ImagePreviewActivity extends ECSuperActivity {
    private PhotoView mImageView;
    private Bitmap bitmap;
    private ImageMogr imageMogr;

    @Override
    protected int getLayoutId() {
        return R.layout.imagepreview_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewUI();
    }

    private void initViewUI() {
        imageMogr = new ImageMogr();
        // If the intent has no extras this throws. A missing personInfoVO entry gives null, so the
        // field reads below throw.
        PersonInfoVO personInfoVO = (PersonInfoVO) getIntent().getExtras().getSerializable("personInfoVO");
        mImageView = (PhotoView) this.findViewById(R.id.image);
        String url = ImgUrlUtil.getImgUrl(mImageView, personInfoVO.headImg, "thumbnail");
        try {
            // equals is called on sex, so a null sex throws before any image is shown. An
            // IOException from displayImage is only printed, and the view stays as laid out.
            if (personInfoVO.sex.equals("男")) {
                imageMogr.displayImage(mImageView, url, 0);
            } else {
                imageMogr.displayImage(mImageView, url, 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
