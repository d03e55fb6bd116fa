/*
 * Subclasses AdStatusListener without adding or overriding anything.
 */
package com.dorbeza.specialsection;

import com.evrerel.adsinf.AdStatusListener;

public class LatAppAdListener extends AdStatusListener {
}
