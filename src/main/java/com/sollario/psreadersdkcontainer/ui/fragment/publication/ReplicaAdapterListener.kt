package com.sollario.psreadersdkcontainer.ui.fragment.publication

import com.sollario.readerui.component.viewholder.ContentViewHolder

/**
 * The date picker listener a replica archive list hands its adapter (written from its callers,
 * ReplicaEditionArchiveAdapter and ReplicaGroupArchiveAdapter, which pass it on as the archive's
 * date picker listener).
 */
interface ReplicaAdapterListener : ContentViewHolder.DatePickerClickListener
