/*
 * Serializable bundle of status values: two validity flags, unread counts for skincare, notice and
 * feedback items, and an alarm entry. It has only getters and setters and no logic.
 */
package com.selderex.library.entity;

import java.io.Serializable;

public class ConfigEntity implements Serializable {
	/**
	 * isVaild and isValid are two separate fields, each with its own accessors; setting one leaves
	 * the other unchanged.
	 */
	private boolean isVaild;

	private boolean isValid;
	// 皮肤护理未读数量
	private int unReadSkincareCount;
	// 公告未读数量
	private int unReadNoticeCount;
	// 意见反馈回复数量
	private int unReadFeedbackCount;
	// 报警信息
	private AlarmEntity alarm;

	public boolean isVaild() {
		return isVaild;
	}

	public void setVaild(boolean isVaild) {
		this.isVaild = isVaild;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public AlarmEntity getAlarm() {
		return alarm;
	}

	public void setAlarm(AlarmEntity alarm) {
		this.alarm = alarm;
	}

	/**
	 * Each count stays 0 until it is set.
	 */
	public int getUnReadSkincareCount() {
		return unReadSkincareCount;
	}

	public void setUnReadSkincareCount(int unReadSkincareCount) {
		this.unReadSkincareCount = unReadSkincareCount;
	}

	public int getUnReadNoticeCount() {
		return unReadNoticeCount;
	}

	public void setUnReadNoticeCount(int unReadNoticeCount) {
		this.unReadNoticeCount = unReadNoticeCount;
	}

	public int getUnReadFeedbackCount() {
		return unReadFeedbackCount;
	}

	public void setUnReadFeedbackCount(int unReadFeedbackCount) {
		this.unReadFeedbackCount = unReadFeedbackCount;
	}
}
