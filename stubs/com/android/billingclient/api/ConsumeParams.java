package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's ConsumeParams;
 * the library needs the Play Store, which can't be had here.
 */
public class ConsumeParams {

    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
