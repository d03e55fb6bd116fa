package com.velsarix.android.networking

/**
 * Marks a component that the connection notifier asks to flush its queue once the network is back.
 */
interface EventFlushListener
