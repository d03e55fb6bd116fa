package com.selrator.utils;

/**
 * Holds no members.
 */
public class ReachabilityUtil {
}
