package app.module.ad.sdk.core.callback;

/**
 * Handed in by the caller; while one is set, the ad loaders upload their logs.
 */
public interface AdTracker {
}
