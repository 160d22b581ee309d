/*
 * Holds one ad code from the ad_reward or ad_insert lists.
 */
package com.app.hurrahs.base.bean;

public class CodeBean {

    private String ad_code;

    public String getAd_code() {
        return ad_code;
    }
}
