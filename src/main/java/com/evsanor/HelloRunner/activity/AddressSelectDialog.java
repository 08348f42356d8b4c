/*
 * Dialog for entering the user's usual region. The field starts with the stored province followed
 * by the city, and the user may edit it. OK passes the trimmed text to OnAddressLister.SetHeight
 * and then dismisses; Cancel dismisses without calling the listener.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.OnAddressLister;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.LocationVO;
import com.evsanor.HelloRunner.util.ToastUtil;

/**
 * 选择常住地区：默认填入本机定位到的省市，可修改；确定后通过OnAddressLister返回
 */
public class AddressSelectDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText dialog_address_edit;
    private OnAddressLister onAddressLister;

    public AddressSelectDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Registers the listener whose SetHeight receives the confirmed address; without a listener,
     * OK only dismisses.
     */
    public void setOnHeightLister(OnAddressLister onAddressLister) {
        this.onAddressLister = onAddressLister;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address_select);
        dialog_address_edit = (EditText) findViewById(R.id.dialog_address_edit);
        TextView cancel = (TextView) findViewById(R.id.dialog_address_cancel);
        TextView ok = (TextView) findViewById(R.id.dialog_address_ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        LocationVO locationVO = UserContract.getLocation(context);
        // Null parts become empty: a null province with a city set gives just the city, and both
        // null gives an empty field.
        String address = text(locationVO.province) + text(locationVO.city);
        dialog_address_edit.setText(address);
        // Puts the cursor after the prefilled text, so typing appends to it.
        dialog_address_edit.setSelection(address.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_address_cancel:
                dismiss();
                break;
            case R.id.dialog_address_ok:
                String address = dialog_address_edit.getText().toString().trim();
                // An empty or whitespace-only entry keeps the dialog open and shows a prompt.
                if (address.equals("")) {
                    ToastUtil.ToastShow(context, "请填写常住地区");
                    return;
                }
                if (onAddressLister != null) {
                    onAddressLister.SetHeight(address);
                }
                dismiss();
                break;
        }
    }

    /**
     * Maps null to the empty string, so concatenation never produces the text "null".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
