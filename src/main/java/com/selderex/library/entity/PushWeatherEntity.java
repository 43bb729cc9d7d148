/*
 * Serializable holder for a single PushEntity under the extraData property, with no logic beyond
 * its getter and setter.
 */
package com.selderex.library.entity;

import java.io.Serializable;

/**
 * Description: 推送天气对象
 */
public class PushWeatherEntity implements Serializable{
    //extraData 天气数据
    private PushEntity extraData;

    public PushEntity getExtraData() {
        return extraData;
    }

    public void setExtraData(PushEntity extraData) {
        this.extraData = extraData;
    }
}
