package com.valrovan.sdk.vo;

import com.google.gson.JsonObject;

/**
 * One order: orderId, cpAmount, cpGoodName and notifyUrl as the game fills them, config as the
 * fusion server answers it, and the role that pays.
 */
public class ValroVanPayParams {
    private String orderId;
    private String cpAmount;
    private String cpGoodName;
    private String notifyUrl;
    private JsonObject config;
    private GameRoleBean gameRoleBean;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCpAmount() {
        return cpAmount;
    }

    public void setCpAmount(String cpAmount) {
        this.cpAmount = cpAmount;
    }

    public String getCpGoodName() {
        return cpGoodName;
    }

    public void setCpGoodName(String cpGoodName) {
        this.cpGoodName = cpGoodName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public JsonObject getConfig() {
        return config;
    }

    public void setConfig(JsonObject config) {
        this.config = config;
    }

    /** Keeps the role for this order. */
    public void loadGameRoleBean(GameRoleBean gameRoleBean) {
        this.gameRoleBean = gameRoleBean;
    }
}
