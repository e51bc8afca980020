/*
 * Holds three independent lists of RecommendMessageInfo, each read and replaced only through its
 * own getter and setter. Nothing here initializes them, so each stays null until set, and the
 * class is Serializable.
 */
package com.example.weiyao.proj_weiyao.activity.home.entity;

import java.io.Serializable;
import java.util.List;

public class HomeIndexInfo implements Serializable {
    private List<RecommendMessageInfo> em1;
    private List<RecommendMessageInfo> em2;
    private List<RecommendMessageInfo> em3;

    public List<RecommendMessageInfo> getEm1() {
        return em1;
    }

    public void setEm1(List<RecommendMessageInfo> em1) {
        this.em1 = em1;
    }

    public List<RecommendMessageInfo> getEm2() {
        return em2;
    }

    public void setEm2(List<RecommendMessageInfo> em2) {
        this.em2 = em2;
    }

    public List<RecommendMessageInfo> getEm3() {
        return em3;
    }

    public void setEm3(List<RecommendMessageInfo> em3) {
        this.em3 = em3;
    }
}
