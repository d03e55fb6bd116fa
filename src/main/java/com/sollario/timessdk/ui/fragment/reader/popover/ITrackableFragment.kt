/*
 * Marker interface with no members; FragmentImageAbstract implements it.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

interface ITrackableFragment
