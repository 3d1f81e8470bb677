// Stand-in for the Facebook Audience Network SDK: why an ad failed to load.
package com.facebook.ads;

public final class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
