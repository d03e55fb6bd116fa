package com.dorbeza;

import androidx.databinding.BindingBuildInfo;

/**
 * This class is used to trigger the library & annotation processor to generate DataBinderImpl classes.
 */
@BindingBuildInfo
@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
