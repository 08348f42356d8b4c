/*
 * Checks a phone registration form in ViewPhoneRegisterModel field by field. At the first problem
 * it shows a hard-coded Chinese toast and returns false.
 */
package com.evsanor.HelloRunner.biz;

import android.content.Context;

import com.evsanor.HelloRunner.model.ViewPhoneRegisterModel;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ToastUtil;

public class RegisterBiz {
	
	
	/**
	 * 手机注册数据的校验
	 * */
	public boolean infoIsOk(ViewPhoneRegisterModel viewPhoneRegisterModel,Context context){
		//判断存储所有控件数据的对象里，各属性值是否为空
		if (NullUtil.isEmpty(viewPhoneRegisterModel.theOriginalImage)) {
			ToastUtil.ToastShow(context, "请上传头像");
			return false;
		}
		// Both the original image and the cropped head are required and share the same message, so
		// either one missing gives the same tip.
		if (NullUtil.isEmpty(viewPhoneRegisterModel.cuttingHead)) {
			ToastUtil.ToastShow(context, "请上传头像");
			return false;
		}
		if (NullUtil.isEmpty(viewPhoneRegisterModel.nickName)) {
			ToastUtil.ToastShow(context, "请输入昵称");
			return false;
		}
		// gender is compared with null rather than passed to NullUtil.isEmpty.
		if (viewPhoneRegisterModel.gender == null) {
			ToastUtil.ToastShow(context, "请输入性别");
			return false;
		}
		if (NullUtil.isEmpty(viewPhoneRegisterModel.cellPhoneNumber)) {
			ToastUtil.ToastShow(context, "请输入手机号");
			return false;
		}
		//调用创建的校验手机号格式的方法
		if(!StringUtil.isMobileNumber(viewPhoneRegisterModel.cellPhoneNumber)){
			ToastUtil.ToastShow(context, "请检查手机号");
			return false;
		}
		if (NullUtil.isEmpty(viewPhoneRegisterModel.password)) {
			ToastUtil.ToastShow(context, "请输入密码");
			return false;
		}
		if (NullUtil.isEmpty(viewPhoneRegisterModel.confirmPassword)) {
			ToastUtil.ToastShow(context, "请输入确认密码");
			return false;
		}
		// Both passwords are known to be non-empty here; a match also shows a progress toast
		// before returning true.
		if (!viewPhoneRegisterModel.confirmPassword.equals(viewPhoneRegisterModel.password)) {
			ToastUtil.ToastShow(context, "密码不一致");
			return false;
		}else {
			ToastUtil.ToastShow(context, "数据验证ok，正在创建...");
			return true;
		}
	}
}
