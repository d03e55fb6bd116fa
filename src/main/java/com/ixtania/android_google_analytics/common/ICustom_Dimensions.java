/*
 * Empty marker interface; MNG_CD and Tribune_CD implement it without adding members.
 */
package com.ixtania.android_google_analytics.common;

public interface ICustom_Dimensions {}
