// Stand-in for the vendor's Yoda page launch model, which is not served: it only holds the page's address and ids.
package com.kwai.yoda.model;

public class LaunchModel {
    public final String url;
    public String hyId;
    private String bizId;
    private boolean enableProgress = true;

    private LaunchModel(String url) {
        this.url = url;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public boolean isEnableProgress() {
        return enableProgress;
    }

    public void setEnableProgress(boolean enableProgress) {
        this.enableProgress = enableProgress;
    }

    public static class Builder {
        private final String url;

        public Builder(String url) {
            this.url = url;
        }

        public LaunchModel build() {
            return new LaunchModel(url);
        }
    }
}
