/*
 * Stand-in for the Pangle (TT) ad SDK, an ad service that is not rebuilt here: an ad request.
 */
package com.bytedance.sdk.openadsdk;

public final class AdSlot {

    private final Builder values;

    private AdSlot(Builder values) {
        this.values = values;
    }

    /**
     * The SDK's AdSlot offers getters such as getCodeId(); this stub has none and exposes its
     * values only through this text.
     */
    @Override
    public String toString() {
        return "codeId=" + values.codeId + " express=" + values.expressWidth + "x" + values.expressHeight
                + " image=" + values.imageWidth + "x" + values.imageHeight + " downloadType=" + values.downloadType;
    }

    public static final class Builder {
        private String codeId;
        private float expressWidth;
        private float expressHeight;
        private int imageWidth;
        private int imageHeight;
        private int downloadType;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder setDownloadType(int downloadType) {
            this.downloadType = downloadType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
