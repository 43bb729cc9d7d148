package com.selderex.library.entity;

import java.io.Serializable;

/**
 * Description: 推送天气数据 (extraData of PushWeatherEntity; no field of it is read)
 */
public class PushEntity implements Serializable {
}
