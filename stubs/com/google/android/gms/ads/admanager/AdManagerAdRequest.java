// Stand-in for Google Mobile Ads' AdManagerAdRequest (the ads SDK is an outside ad service): holds targeting, keywords and content url.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdManagerAdRequest extends AdRequest {
    private final Map<String, String> customTargeting;
    private final Set<String> keywords;

    private AdManagerAdRequest(Builder builder) {
        super(builder);
        this.customTargeting = builder.customTargeting;
        this.keywords = builder.keywords;
    }

    /**
     * In this stub the targeting comes back as a Map, while the Mobile Ads SDK's request returns
     * it as a Bundle.
     */
    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public static class Builder extends AdRequest.Builder {
        private final Map<String, String> customTargeting = new HashMap<>();
        private final Set<String> keywords = new HashSet<>();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        @Override
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
