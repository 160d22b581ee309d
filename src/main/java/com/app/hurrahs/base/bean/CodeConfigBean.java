package com.app.hurrahs.base.bean;

import java.util.List;

/**
 * The stored ad_config JSON: the app server's host, the coin reward and the ad codes.
 */
public class CodeConfigBean {

    private String host;
    private int coin_reward;
    private List<CodeBean> ad_reward;
    private List<CodeBean> ad_insert;

    public String getHost() {
        return host;
    }

    public int getCoin_reward() {
        return coin_reward;
    }

    public List<CodeBean> getAd_reward() {
        return ad_reward;
    }

    public List<CodeBean> getAd_insert() {
        return ad_insert;
    }
}
