/*
 * Keeps the slot id and express size, which stays -1 unless set; the refresh interval and video
 * policy go no further than the builder.
 */
package com.vivo.mobilead.unified.base;

/**
 * Stand-in for the vivo ad SDK's slot parameters (ad service, not rebuilt).
 */
public class AdParams {
    private final String positionId;
    private final int nativeExpressWidth;
    private final int nativeExpressHeight;

    private AdParams(Builder builder) {
        positionId = builder.positionId;
        nativeExpressWidth = builder.nativeExpressWidth;
        nativeExpressHeight = builder.nativeExpressHeight;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getNativeExpressWidth() {
        return nativeExpressWidth;
    }

    public int getNativeExpressHeight() {
        return nativeExpressHeight;
    }

    public static class Builder {
        private final String positionId;
        private int refreshIntervalSeconds;
        private int videoPolicy;
        private int nativeExpressWidth = -1;
        private int nativeExpressHeight = -1;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            refreshIntervalSeconds = seconds;
            return this;
        }

        public Builder setVideoPolicy(int policy) {
            videoPolicy = policy;
            return this;
        }

        public Builder setNativeExpressWidth(int width) {
            nativeExpressWidth = width;
            return this;
        }

        public Builder setNativeExpressHegiht(int height) {
            nativeExpressHeight = height;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
