package com.selderex.library.entity;

import java.io.Serializable;

/**
 * 报警信息 (ConfigEntity.alarm; no field of it is read)
 */
public class AlarmEntity implements Serializable {
}
