/*
 * Keeps only the slot id, title and description; the builder's fetch timeout and orientation never
 * reach the built params.
 */
package com.vivo.mobilead.splash;

/**
 * Stand-in for the vivo ad SDK's splash parameters (ad service, not rebuilt).
 */
public class SplashAdParams {
    private final String positionId;
    private final String appTitle;
    private final String appDesc;

    private SplashAdParams(Builder builder) {
        positionId = builder.positionId;
        appTitle = builder.appTitle;
        appDesc = builder.appDesc;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public static class Builder {
        private final String positionId;
        private int fetchTimeout;
        private String appTitle;
        private String appDesc;
        private int orientation;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            this.appTitle = appTitle;
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            this.appDesc = appDesc;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
