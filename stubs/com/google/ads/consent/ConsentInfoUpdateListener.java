package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's update listener (not served here): a(status) on success,
 * a(errorDescription) on failure.
 */
public interface ConsentInfoUpdateListener {

    void a(ConsentStatus consentStatus);

    void a(String errorDescription);
}
