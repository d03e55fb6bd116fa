/*
 * Empty class whose only content is implementing the ICustom_Dimensions marker interface.
 */
package com.ixtania.android_google_analytics.common;

public class MNG_CD implements ICustom_Dimensions {
}
