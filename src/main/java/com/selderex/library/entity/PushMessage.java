/*
 * ORMLite-persisted record of one push message, filled in by JPushReceiver. fastjson first builds
 * it from the extraData JSON object inside the push extras, so content, thumbTitle and url come
 * from the sender. The receiver then overwrites the pushMsg fields, the device save time and the
 * login user id from the JPush bundle before saving it through PushMessageService. Every field
 * carries @DatabaseField, so each getter and setter pair maps to one column.
 */
package com.selderex.library.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Description: 极光推送消息对象
 */
public class PushMessage implements Serializable
{
    /**
     * Generated id: ORMLite assigns it on insert, so it stays 0 on a new record until that record
     * is saved.
     */
    @DatabaseField(generatedId = true)
    private long            id;                 //系统自增编号

    /**
     * JPushReceiver sets this from the logged-in AppUser's partnerId; with no user it keeps the
     * value from the JSON, or 0 if the JSON had none.
     */
    @DatabaseField
    private long            loginUserId;        //关联登录账户id

    /**
     * Milliseconds from System.currentTimeMillis() at the moment the receiver handled the push,
     * taken from the device clock.
     */
    @DatabaseField
    private long            localSavePushMessageDeviceTime;        //本地保存推送消息时的设备时间

    @DatabaseField
    private String          content;            //推送消息内容

    @DatabaseField
    private String          thumbTitle;         //推送消息缩略图标题

    /**
     * JPushReceiver matches this whole string against its kick and expired-link patterns to decide
     * whether to clear the notification, skip saving or save.
     */
    @DatabaseField
    private String          url;                //推送消息打开内容url

    @DatabaseField
    private long            recordCreateTime;

    /**
     * The pushMsg fields start null and are then replaced by JPush bundle values after parsing, so
     * any same-named keys in the extraData JSON do not survive.
     */
    @DatabaseField
    private String           pushMsgTitle=null;

    @DatabaseField
    private String           pushMsgContent=null;

    @DatabaseField
    private String           pushMsgContentExtras=null;

    @DatabaseField
    private String           pushMsgTypeStr=null;

    @DatabaseField
    private String           pushMsgId=null;

    @DatabaseField
    private String           pushMsgFile=null;

    @DatabaseField
    private String           pushMsgFileHtml=null;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(long loginUserId) {
		this.loginUserId = loginUserId;
	}

	public long getLocalSavePushMessageDeviceTime() {
        return localSavePushMessageDeviceTime;
    }

    public void setLocalSavePushMessageDeviceTime(long localSavePushMessageDeviceTime) {
        this.localSavePushMessageDeviceTime = localSavePushMessageDeviceTime;
    }

    public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getThumbTitle() {
		return thumbTitle;
	}

	public void setThumbTitle(String thumbTitle) {
		this.thumbTitle = thumbTitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getRecordCreateTime() {
		return recordCreateTime;
	}

	public void setRecordCreateTime(long recordCreateTime) {
		this.recordCreateTime = recordCreateTime;
	}

    public String getPushMsgTitle() {
        return pushMsgTitle;
    }

    public void setPushMsgTitle(String pushMsgTitle) {
        this.pushMsgTitle = pushMsgTitle;
    }

    public String getPushMsgContent() {
        return pushMsgContent;
    }

    public void setPushMsgContent(String pushMsgContent) {
        this.pushMsgContent = pushMsgContent;
    }

    public String getPushMsgContentExtras() {
        return pushMsgContentExtras;
    }

    public void setPushMsgContentExtras(String pushMsgContentExtras) {
        this.pushMsgContentExtras = pushMsgContentExtras;
    }

    public String getPushMsgTypeStr() {
        return pushMsgTypeStr;
    }

    public void setPushMsgTypeStr(String pushMsgTypeStr) {
        this.pushMsgTypeStr = pushMsgTypeStr;
    }

    public String getPushMsgId() {
        return pushMsgId;
    }

    public void setPushMsgId(String pushMsgId) {
        this.pushMsgId = pushMsgId;
    }

    public String getPushMsgFile() {
        return pushMsgFile;
    }

    public void setPushMsgFile(String pushMsgFile) {
        this.pushMsgFile = pushMsgFile;
    }

    public String getPushMsgFileHtml() {
        return pushMsgFileHtml;
    }

    public void setPushMsgFileHtml(String pushMsgFileHtml) {
        this.pushMsgFileHtml = pushMsgFileHtml;
    }
}
