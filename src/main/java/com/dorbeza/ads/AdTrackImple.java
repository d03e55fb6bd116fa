package com.dorbeza.ads;

/**
 * Ad tracking; LatAppController builds it for its side effects only, and it has none here.
 */
public class AdTrackImple {
}
