// Stand-in for Google Mobile Ads' AdRequest (the ads SDK is an outside ad service): holds the content url.
package com.google.android.gms.ads;

public class AdRequest {
    private final String contentUrl;

    protected AdRequest(Builder builder) {
        this.contentUrl = builder.contentUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private String contentUrl;

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
