/*
 * Wraps the single code string taken from a verify-code reply.
 */
package com.cymetra.yuesao.bean;

/**
 * 验证码。A String, because callers compare it with the typed text by equals.
 */
public class VerifyCode {

    private String code;

    public String getCode() {
        return code;
    }
}
