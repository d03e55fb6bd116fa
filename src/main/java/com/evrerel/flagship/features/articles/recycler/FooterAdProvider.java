/*
 * Supplies the DfpFooterAd to show when asked.
 */
package com.evrerel.flagship.features.articles.recycler;

import com.selrator.ads.DfpFooterAd;

public interface FooterAdProvider {
    DfpFooterAd getFooterAd();
}
