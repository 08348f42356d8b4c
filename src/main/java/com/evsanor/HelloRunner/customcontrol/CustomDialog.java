/*
 * An AlertDialog that inflates the custom_dialog layout when it is constructed and installs it as
 * the dialog's view in onCreate. Callers reach the date text, goods image and confirm button
 * through the fields or getCustomView, even before the dialog is shown.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;

/**
 * 自定义对话框
 */
public class CustomDialog extends AlertDialog {

    TextView date;
    ImageView goods;
    Button confirm;

    private View view;

    Context context;

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
        // Inflating here, rather than in onCreate, makes the child views usable before show() is
        // called.
        view = View.inflate(context, R.layout.custom_dialog, null);
        date = (TextView) view.findViewById(R.id.exchange_date);
        goods = (ImageView) view.findViewById(R.id.img_goods);
        confirm = (Button) view.findViewById(R.id.confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView must run before super.onCreate, because AlertDialog builds its content during
        // onCreate.
        setView(view);
        super.onCreate(savedInstanceState);
    }


    /**
     * 设置对话框标题栏
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    /**
     * 根据控件ID获取对象
     *
     * @param id
     * @return
     */
    public View findViewById(int id) {
        // This searches the dialog's window, not the view held by this class, so results depend on
        // the content already being installed.
        return super.findViewById(id);
    }

    /**
     * 获取自定义布局
     *
     * @return
     */
    public View getCustomView() {
        // Returns the same inflated instance that becomes the dialog's content.
        return view;
    }
}
