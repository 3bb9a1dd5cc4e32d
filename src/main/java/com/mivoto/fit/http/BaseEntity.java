package com.mivoto.fit.http;

/**
 * The envelope of every server answer: {"code":0,"msg":"...","data":...}. Code 0 is success.
 */
public class BaseEntity<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
