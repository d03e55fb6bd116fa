package com.sollario.psreadersdkcontainer.ui.fragment.publication

import com.sollario.readerui.component.viewholder.ContentViewHolder

/**
 * The date picker listener a replica archive list hands its adapter.
 */
interface ReplicaAdapterListener : ContentViewHolder.DatePickerClickListener
