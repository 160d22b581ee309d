/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): the info of a shown ad.
 */
package com.anythink.core.api;

public class ATAdInfo {

    private final int networkFirmId;
    private final double ecpm;

    public ATAdInfo(int networkFirmId, double ecpm) {
        this.networkFirmId = networkFirmId;
        this.ecpm = ecpm;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public double getEcpm() {
        return ecpm;
    }

    @Override
    public String toString() {
        return "{\"network_firm_id\":" + networkFirmId + ",\"ecpm\":" + ecpm + "}";
    }
}
