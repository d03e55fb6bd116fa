/*
 * Supplies the AdViewFactory that callers use to build inline and banner ads.
 */
package com.evrerel.flagship.features.pagebuilder;

public interface AdViewFactoryProvider {

    AdViewFactory getAdViewFactory();
}
