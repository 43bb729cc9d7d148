package com.norretia.mohuan.bluetooth.config;

/**
 * Two outcomes only; ETK_ERROR stands for every failure without telling them apart.
 */
public enum CEtkErrorCode {
    /** Error: OK */
    ETK_OK,
    /* Error: unknown */
    ETK_ERROR
}
