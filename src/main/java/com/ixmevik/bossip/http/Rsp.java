package com.ixmevik.bossip.http;

/**
 * The server's answer envelope {"code":…,"msg":…,"data":…}; callers treat only code 200 as
 * success.
 */
public class Rsp<T> {
    private int code;
    private String msg;
    private T data;

    public Rsp(int code, String msg) {
        this.code = code;
        this.msg = msg;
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
