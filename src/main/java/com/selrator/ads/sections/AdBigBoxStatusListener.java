/*
 * Extends AdStatusListener without adding or overriding any members.
 */
package com.selrator.ads.sections;

import com.evrerel.adsinf.AdStatusListener;

class AdBigBoxStatusListener extends AdStatusListener {
}
