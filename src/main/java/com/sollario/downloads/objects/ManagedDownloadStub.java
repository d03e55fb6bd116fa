package com.sollario.downloads.objects;

import com.sollario.downloads.interfaces.Listeners;

import java.util.ArrayList;

public class ManagedDownloadStub
{
	public long byteCount;
	/**
	 * The zip stubs waiting on this download; their listeners are held in queuedItems.
	 */
	public ArrayList<ZipDownloadStub> finishedItems;
	public ArrayList<Listeners.ManagedDownloadListener> queuedItems;
}
