/*
 * Lets a host activity expose its page manager as a single-value observable that emits
 * synchronously.
 */
package com.evrerel.flagship.features.sections;

import rx.internal.util.ScalarSynchronousObservable;

public interface PageManagerProvider {
    ScalarSynchronousObservable getPageManager();
}
