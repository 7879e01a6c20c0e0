package com.calrolix.akxs.entitys;

import java.io.Serializable;

/**
 * Envelope of every response. status is compared as a String ("200"), code as an int; each
 * subclass declares its own result.
 */
public class BaseEntity implements Serializable {

    private String status;
    private int code;
    private String msg;
    private String result_msg;

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult_msg() {
        return result_msg;
    }
}
