/*
 * Holds the display data for one item of the dynamics list. XBaseAdapter reads it to draw a row
 * and to build the extras for the detail page.
 */
package com.evsanor.HelloRunner.DT.xlistviewtest;

import com.evsanor.HelloRunner.model.Dynamic;

import java.util.List;

/**
 * 动态列表中一条动态的显示数据
 */
public class Model {

	/**
	 * The adapter takes the detail page's date and Reserve1 from here; when this is null, those
	 * extras are left out.
	 */
	private Dynamic dynamic;// 动态原始数据
	private String accountID;// 发布者账号ID
	private String content;// 动态内容
	private String dynid;// 动态ID
	private String zanNum;// 点赞数
	private String imgContent;// 动态图片地址
	/**
	 * XBaseAdapter shows the photo only when this is 1 and imgContent is non-empty.
	 */
	private int type;// 0 纯文字，1 带图片
	/**
	 * Shown as-is in the row; the detail page receives dynamic.CreteTime instead.
	 */
	private String date;// 发布时间(相对时间)
	private String name;// 发布者昵称
	/**
	 * The adapter treats a value that does not start with "http" as a path on a fixed image host;
	 * an empty value or the text "null" shows the default icon.
	 */
	private String imgHeadURl;// 发布者头像
	/**
	 * Joined with line breaks into a single text view; a null or empty list hides that view.
	 */
	private List<String> comments;// 评论与回复的显示文字
	private List<String> commentsId;// 与comments一一对应的评论ID
	/**
	 * Controls whether the row's "more" label is visible.
	 */
	private boolean b_more;// 评论是否多于显示的条数
	private boolean agree;// 当前用户是否已点赞
	/**
	 * Joined with "、" after "赞：" to form the likes line; a null or empty list hides that line.
	 */
	private List<String> agreeShow;// 点赞人的昵称
	private List<String> zansID;// 与agreeShow一一对应的账号ID
	private String phonemodel;// 手机型号
	private String address;// 发布地点

	public Dynamic getDynamic() {
		return dynamic;
	}

	public void setDynamic(Dynamic dynamic) {
		this.dynamic = dynamic;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDynid() {
		return dynid;
	}

	public void setDynid(String dynid) {
		this.dynid = dynid;
	}

	public String getZanNum() {
		return zanNum;
	}

	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}

	public String getImgContent() {
		return imgContent;
	}

	public void setImgContent(String imgContent) {
		this.imgContent = imgContent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgHeadURl() {
		return imgHeadURl;
	}

	public void setImgHeadURl(String imgHeadURl) {
		this.imgHeadURl = imgHeadURl;
	}

	public List<String> getComments() {
		return comments;
	}

	public void setComments(List<String> comments) {
		this.comments = comments;
	}

	public void setCommentsId(List<String> commentsId) {
		this.commentsId = commentsId;
	}

	public boolean isB_more() {
		return b_more;
	}

	public void setB_more(boolean b_more) {
		this.b_more = b_more;
	}

	public boolean isAgree() {
		return agree;
	}

	public void setAgree(boolean agree) {
		this.agree = agree;
	}

	public List<String> getAgreeShow() {
		return agreeShow;
	}

	public void setAgreeShow(List<String> agreeShow) {
		this.agreeShow = agreeShow;
	}

	public void setZansID(List<String> zansID) {
		this.zansID = zansID;
	}

	public void setPhonemodel(String phonemodel) {
		this.phonemodel = phonemodel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
