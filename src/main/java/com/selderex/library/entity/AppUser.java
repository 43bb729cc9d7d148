package com.selderex.library.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

/**
 * 登录用户对象
 * Stored in table appuser (one row per user id, createOrUpdate) and parsed by fastjson from the
 * login reply's userdata. String fields are never null: screens call length()/equals() on them.
 */
public class AppUser implements Serializable {

	@DatabaseField(id = true)
	private long userId;            //用户编号

	@DatabaseField
	private String token = "";      //登录令牌

	@DatabaseField
	private Date loginTime;         //登录时间

	@DatabaseField
	private String realName = "";   //昵称

	@DatabaseField
	private String contact = "";    //手机号

	@DatabaseField
	private String headImg = "";    //头像url

	@DatabaseField
	private long partnerId;         //合作方编号

	@DatabaseField
	private boolean shopkeeper;     //是否店主

	/**
	 * The id sent as request header userId; greater than 0 once logged in.
	 */
	@JSONField(serialize = false)
	public long getAppUserHttpHeaderId() {
		return userId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token == null ? "" : token;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName == null ? "" : realName;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact == null ? "" : contact;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg == null ? "" : headImg;
	}

	public long getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(long partnerId) {
		this.partnerId = partnerId;
	}

	public boolean isShopkeeper() {
		return shopkeeper;
	}

	public void setShopkeeper(boolean shopkeeper) {
		this.shopkeeper = shopkeeper;
	}
}
