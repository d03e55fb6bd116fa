package com.sollario.reader_sdk.component.object.packet;

import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

/**
 * The download packet of the archive lists: one edition, its progress listener, and the row
 * showing it.
 */
public class ArchiveDownloadPacket extends AbstractDownloadPacket<ReaderEdition, IContentManager.IContentProgressListener<?>> {
}
