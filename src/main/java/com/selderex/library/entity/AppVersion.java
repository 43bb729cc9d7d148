/*
 * Plain data holder for one released app version: display name, numeric internal version, release
 * time, alias, update address, forced-update flag and change log. Each field has only a get/set
 * pair, with no checks.
 */
package com.selderex.library.entity;

/**
 * 软件版本 
 */
public class AppVersion {
	private String versionName; //版本名称
	/**
	 * Held as a double, so internal versions compare numerically: 10.0 is greater than 9.0,
	 * whereas the strings "10.0" and "9.0" would sort the other way.
	 */
	private double innerVersionNumber; //版本代码
	private long releaseTime; //发布时间
	private int tag; //版本标识
	private String versionAlias; //版本别名
	private String updateUrl; //升级地址
	private int isForcedUpdate; //是否强制更新 1. 是; 0.否;
	private String updateLog; //更新日志
	private long recordCreateTime;
	
	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public double getInnerVersionNumber() {
		return innerVersionNumber;
	}

	public void setInnerVersionNumber(double innerVersionNumber) {
		this.innerVersionNumber = innerVersionNumber;
	}

	public long getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getVersionAlias() {
		return versionAlias;
	}

	public void setVersionAlias(String versionAlias) {
		this.versionAlias = versionAlias;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	/**
	 * Returns the raw int flag with no mapping to boolean, so a caller must compare it against the
	 * documented values itself.
	 */
	public int getIsForcedUpdate() {
		return isForcedUpdate;
	}

	public void setIsForcedUpdate(int isForcedUpdate) {
		this.isForcedUpdate = isForcedUpdate;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public long getRecordCreateTime() {
		return recordCreateTime;
	}

	public void setRecordCreateTime(long recordCreateTime) {
		this.recordCreateTime = recordCreateTime;
	}
}
