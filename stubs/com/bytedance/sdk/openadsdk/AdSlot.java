// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by any registry): it serves no ad.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private TTAdLoadType adLoadType;
    private float expressWidth, expressHeight;
    private int imageWidth, imageHeight;

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            slot.adLoadType = type;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
