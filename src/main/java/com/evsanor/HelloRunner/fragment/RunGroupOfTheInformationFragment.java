/*
 * Holds a form for a run group's details: name, home, site, introduction, logo and a nested
 * schedule. It turns the form into an ApplyForRunGroupInformation on request. onCreateView
 * inflates the layout and embeds SomeRunTimeFragment. When the arguments carry a data object, it
 * also fills the fields and the logo from it. Tapping the logo starts GalleryActivity, and the
 * chosen path is kept in logo_path and shown in the image view. getRunGroupInformatioinForApply
 * later copies the current form values into the caller's object and returns it only if
 * ApplyForRunGroupInformationBiz accepts it; otherwise it returns null. mTextWatcher caps the
 * introduction at 100 characters.
 */
package com.evsanor.HelloRunner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.biz.ApplyForRunGroupInformationBiz;
import com.evsanor.HelloRunner.model.ApplyForRunGroupInformation;
import com.evsanor.HelloRunner.mutiphotochoser.GalleryActivity;
import com.evsanor.HelloRunner.mutiphotochoser.utils.ImageUtils;
import com.evsanor.HelloRunner.util.ImageMogr;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.evsanor.HelloRunner.util.MyOkhttpDownLoader;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

public class RunGroupOfTheInformationFragment extends Fragment implements View.OnClickListener {


    private LayoutInflater mInflater;
    private ApplyForRunGroupInformation applyForRunGroupInformation;
    private View view;

    private SomeRunTimeFragment someRunTimeFragment;
    private TextView run_group_name_content;
    private TextView run_group_home_content;
    private TextView about_running_site_content;
    private TextView run_group_introduction_content_num;
    private ImageView run_group_logo_img;
    /**
     * Request code for the gallery launch, matched again in onActivityResult.
     */
    private final int LOGO = 273;
    /**
     * Holds either the locally picked file path or, after setValue, the thumbnail URL built from
     * the existing logo. Its value is copied into run_group_logo when the form is read.
     */
    private String logo_path = null;
    private EditText run_group_introduction_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = getActivity().getLayoutInflater();
        view = mInflater.inflate(R.layout.fragment_run_group_of_the_information, null, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            applyForRunGroupInformation = (ApplyForRunGroupInformation) bundle.getSerializable("data");
        }
        // initView must run before setValue, because setValue writes into the views that initView
        // looks up.
        initView(view, applyForRunGroupInformation);
        if (applyForRunGroupInformation != null) {
            setValue(applyForRunGroupInformation);
        }
        return view;
    }

    private void initView(View view, ApplyForRunGroupInformation applyForRunGroupInformation) {
        // The schedule fragment is added through the child fragment manager so it lives inside
        // this fragment. commit() is not immediate, so the child's views exist only after the
        // transaction runs.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();//对子fragment进行管理使用getChildFragmentManager()
        someRunTimeFragment = new SomeRunTimeFragment();
        if (applyForRunGroupInformation != null) {
            Bundle bundle = new Bundle();
            // Only the existing about_running_time is handed to the child. Without a data object,
            // the child gets no arguments.
            bundle.putSerializable("data", applyForRunGroupInformation.about_running_time);
            someRunTimeFragment.setArguments(bundle);
        }
        ft.replace(R.id.gridView_schedule_include, someRunTimeFragment);
        ft.commit();//动态管理fragment
        run_group_name_content = (TextView) view.findViewById(R.id.run_group_name_content);
        run_group_home_content = (TextView) view.findViewById(R.id.run_group_home_content);
        about_running_site_content = (TextView) view.findViewById(R.id.about_running_site_content);
        run_group_logo_img = (ImageView) view.findViewById(R.id.run_group_logo_img);
        run_group_introduction_content = (EditText) view.findViewById(R.id.run_group_introduction_content);
        // The watcher is attached before setValue fills the introduction, so preset text also
        // updates the counter.
        run_group_introduction_content.addTextChangedListener(mTextWatcher);
        run_group_introduction_content_num = (TextView) view.findViewById(R.id.run_group_introduction_content_num);
        run_group_logo_img.setOnClickListener(this);
    }

    /**
     * Fills in and returns the same object it is given, or null when validation fails. The caller
     * must pass a non-null object and call this only after the view and the child fragment exist,
     * since both are read.
     */
    public ApplyForRunGroupInformation getRunGroupInformatioinForApply(ApplyForRunGroupInformation applyForRunGroupInformation) {
        init_runGroupInformation(applyForRunGroupInformation);
        boolean isValid1 = ApplyForRunGroupInformationBiz.getInstance(getActivity()).TheDataAnalysis(applyForRunGroupInformation);
        if (isValid1 == true) {
            return applyForRunGroupInformation;
        } else {
            applyForRunGroupInformation = null;
            return applyForRunGroupInformation;
        }
    }

    private void init_runGroupInformation(ApplyForRunGroupInformation applyForRunGroupInformation) {
        // The schedule is taken in the string form that SomeRunTimeFragment produces.
        applyForRunGroupInformation.about_running_time = someRunTimeFragment.getTimeListString();
        applyForRunGroupInformation.run_group_name = run_group_name_content.getText().toString().trim();
        applyForRunGroupInformation.run_group_home = run_group_home_content.getText().toString().trim();
        applyForRunGroupInformation.about_running_site = about_running_site_content.getText().toString().trim();
        // logo_path is null here if no logo was picked and no data object was given.
        applyForRunGroupInformation.run_group_logo = logo_path;
        applyForRunGroupInformation.run_group_introduction = run_group_introduction_content.getText().toString().trim();
        if (logo_path != null && !logo_path.startsWith("")) {
            String url = ImgUrlUtil.getImgUrl(run_group_logo_img, logo_path, "thumbnail");
            ImageMogr imageMogr = new ImageMogr();
            try {
                imageMogr.displayImage(run_group_logo_img, url, 2);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.run_group_logo_img:
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                // PHOTO_LIMIT is set to 1, and only the first returned path is used in
                // onActivityResult.
                intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 1);
                //第一个参数是需要启动的Activity，第二个参数是请求码，在返回的时候会用到
                startActivityForResult(intent, LOGO);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and the presence of data are tested. Null data or a null path list
        // leaves logo_path and the image unchanged.
        ArrayList<String> paths_logo = null;
        switch (requestCode) {
            case (LOGO):
                if (data != null) {
                    paths_logo = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
                    if (paths_logo != null) {
                        // The image view is measured with UNSPECIFIED specs to read its natural
                        // width and height.
                        int w = View.MeasureSpec.makeMeasureSpec(
                                0, View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(
                                0, View.MeasureSpec.UNSPECIFIED);
                        run_group_logo_img.measure(w, h);

                        //获取ImageView高
                        int height = run_group_logo_img.getMeasuredHeight();
                        //获取ImageView宽
                        int width = run_group_logo_img.getMeasuredWidth();

                        int row = 0;
                        if (height / width > 1) {
                            row = (int) Math.ceil(height / width);
                        } else {
                            row = (int) Math.ceil(width / height);
                        }
                        // The first path replaces any earlier pick or URL, and the bitmap is
                        // loaded into the view with 500 and 500 as the size arguments.
                        logo_path = paths_logo.get(0);
                        ImageUtils.setBitmap(logo_path, run_group_logo_img, 500, 500);
                    }
                }
                break;
        }
    }


    TextWatcher mTextWatcher = new TextWatcher() {
        // Keeps the latest text from onTextChanged so afterTextChanged can read its length.
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = run_group_introduction_content.getSelectionStart();
            editEnd = run_group_introduction_content.getSelectionEnd();
            //实时检测字数
            run_group_introduction_content_num.setText(temp.length() + "/100");
            if (temp.length() > 100) {
                ToastUtil.ToastShow(getActivity(), "你输入的字数已经超过了限制！");
                // Deletes from one before the selection start up to the selection end. With a
                // plain cursor after the 101st character, that is range 100 to 101, the character
                // just typed.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                run_group_introduction_content.setText(s);
                run_group_introduction_content.setSelection(tempSelection);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the form from an existing record. logo_path becomes the thumbnail URL from ImgUrlUtil,
     * not the raw run_group_logo, so reading the form without a new pick copies that URL into
     * run_group_logo.
     */
    public void setValue(ApplyForRunGroupInformation applyForRunGroupInformation) {

        this.logo_path = ImgUrlUtil.getImgUrl(this.run_group_logo_img, applyForRunGroupInformation.run_group_logo, "thumbnail");

        run_group_name_content.setText(applyForRunGroupInformation.run_group_name);
        run_group_home_content.setText(applyForRunGroupInformation.run_group_home);
        about_running_site_content.setText(applyForRunGroupInformation.about_running_site);
        run_group_introduction_content.setText(applyForRunGroupInformation.run_group_introduction);
        // A new Picasso with MyOkhttpDownLoader is built on each call, and the touxiang mipmap is
        // shown until the image loads.
        Picasso picasso = new Picasso.Builder(getActivity())
                .downloader(new MyOkhttpDownLoader(getActivity()))
                .build();
        picasso.load(this.logo_path)
                .placeholder(R.mipmap.touxiang)
                .into(this.run_group_logo_img);
    }
}
