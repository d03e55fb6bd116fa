package com.sollario.timessdk.sdk

import com.sollario.configlib.util.ConfigListener

/**
 * The SDK's own receiver of a downloaded config.
 */
interface SdkInternalListener : ConfigListener
