// Stand-in for the Google IMA SDK (ad service, not on the registries used here): plays the ads of one response.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager extends BaseManager {
    void start();

    void pause();

    void resume();

    void skip();
}
