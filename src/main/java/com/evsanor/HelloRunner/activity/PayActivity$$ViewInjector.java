/*
 * Binds the PayActivity layout to that activity's view fields and sends clicks on four of those
 * views to its single onClick method. inject looks up each ID in source through the finder, casts
 * the view to the field's type and stores it on target, and reset later clears every one of those
 * fields. The IDs, casts and field names here must match the @InjectView fields in PayActivity, or
 * a cast fails during injection.
 */
package com.evsanor.HelloRunner.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evsanor.HelloRunner.R;

// Generated code from Butter Knife. Do not modify!
public class PayActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PayActivity target, Object source) {
    View view;
    // findRequiredView fails with the given description when the ID is absent, so every view
    // listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.pay_back, "field 'payBack' and method 'onClick'");
    target.payBack = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_tel, "field 'etTel'");
    target.etTel = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_id, "field 'etId'");
    target.etId = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = (TextView) view;
    // The two plain payment images and the price text get no listener, so tapping them does
    // nothing; in this method, only the *_pay images and the button reach onClick.
    view = finder.findRequiredView(source, R.id.iv_webchat, "field 'ivWebchat'");
    target.ivWebchat = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_alipay, "field 'ivAlipay'");
    target.ivAlipay = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
    target.btnPay = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_webchat_pay, "field 'ivWebChatPay' and method 'onClick'");
    target.ivWebChatPay = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_alipay_pay, "field 'ivAlipayPay' and method 'onClick'");
    target.ivAlipayPay = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Drops the references set by inject; it removes no listeners, so the views keep their callbacks
   * into target.
   */
  public static void reset(PayActivity target) {
    target.payBack = null;
    target.etTel = null;
    target.etName = null;
    target.etId = null;
    target.etEmail = null;
    target.tvPrice = null;
    target.ivWebchat = null;
    target.ivAlipay = null;
    target.btnPay = null;
    target.ivWebChatPay = null;
    target.ivAlipayPay = null;
  }
}
