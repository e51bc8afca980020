/*
 * Bean for the home-page answer: status and message Strings plus one HomeIndexInfo object, unlike
 * ObjectBean, whose data is a list of rows.
 */
package com.example.weiyao.proj_weiyao.entity;

import com.example.weiyao.proj_weiyao.activity.home.entity.HomeIndexInfo;

import java.io.Serializable;

/**
 * Answer of the home page: status "1" on success, data holds its three lists.
 */
public class ObjectIndexBean implements Serializable {
    private String status;
    private String message;
    /**
     * A single object rather than a list. It stays null when never set, so callers of getData must
     * handle null.
     */
    private HomeIndexInfo data;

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

    public HomeIndexInfo getData() {
        return data;
    }

    public void setData(HomeIndexInfo data) {
        this.data = data;
    }
}
