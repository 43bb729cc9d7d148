/*
 * Carries one feedback chat message: type, text, picture and thumbnail links, creation time,
 * sender details, and a display width and height that the caller sets. Fields are plain values
 * with getters and setters; userId, contact, realName and createMsgName have setters only.
 */
package com.selderex.library.entity;

import java.io.Serializable;

/**
 * 意见反馈消息对象
 * type: 0 接收文本, 1 发出文本, 2 接收图片, 3 发出图片. msgStatus 1 = the user's own message.
 * width/height are the display size worked out from the picture name, not sent by the server.
 */
public class FeedBackMessage implements Serializable {

	private int type;                //消息类型
	private String message;          //消息内容
	private String img;              //图片url
	private String thumbImg;         //缩略图url
	/**
	 * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date.
	 */
	private long recordCreateTime;   //创建时间(秒)
	private int msgStatus;           //1 自己发出的消息
	private long userId;
	private String contact;
	private String realName;
	private String createMsgName;
	private int width;
	private int height;

	/**
	 * True when img is non-null and non-empty, so an empty string counts as no picture; type is
	 * not looked at.
	 */
	public boolean isHasPictrue() {
		return img != null && img.length() > 0;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}

	public long getRecordCreateTime() {
		return recordCreateTime;
	}

	public void setRecordCreateTime(long recordCreateTime) {
		this.recordCreateTime = recordCreateTime;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setCreateMsgName(String createMsgName) {
		this.createMsgName = createMsgName;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
