package com.selderex.etkble.config;

/**
 * 异常情况
 */
public enum CEtkErrorCode {
	/** Ok */
	ETK_OK,
	/** Error */
	ETK_ERROR;
}
