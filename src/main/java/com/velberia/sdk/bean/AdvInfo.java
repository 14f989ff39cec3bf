package com.velberia.sdk.bean;

import java.util.List;

/** The ads the server lists: the answer's code, the ad ids and the ads as JSON. */
public class AdvInfo {
    /**
     * Stays -1 until setCode is called, so an answer that was never filled in still shows -1.
     */
    private int code = -1;
    private List<String> idList;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
