package com.example.weiyao.proj_weiyao.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the backend: status "1" on success, message to show, data rows. The payment list
 * answers with ret_code and ret_msg instead.
 */
public class ObjectBean<T> implements Serializable {
    private String status;
    private String message;
    private List<T> data;
    private String ret_code;
    private String ret_msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }
}
