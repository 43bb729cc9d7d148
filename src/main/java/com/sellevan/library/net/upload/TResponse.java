/*
 * Holds the status code and status line of one finished request.
 */
package com.sellevan.library.net.upload;

/**
 * HTTP 响应：状态码和状态信息
 */
public class TResponse {
    private int responseCode;
    private String responseMessage;

    public TResponse(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
