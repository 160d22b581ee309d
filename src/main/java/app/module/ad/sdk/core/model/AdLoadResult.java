package app.module.ad.sdk.core.model;

/**
 * What a load hands its caller: the closed ad's details, or the failure message.
 */
public class AdLoadResult {

    public boolean closed;
    public boolean clicked;
    public int networkFirmId;
    public double ecpm;
    public String errorMsg;

    public AdLoadResult() {
    }

    /**
     * A non-null errorMsg marks a failure, and the other fields stay at their defaults.
     */
    public AdLoadResult(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
