package com.sollario.downloads.objects;

import java.net.URL;
import java.util.ArrayList;

public class ManagedDownloadStub
{
	public long byteCount;
	/**
	 * Each downloaded item's URL is kept here; queued items are held separately in queuedItems.
	 */
	public ArrayList<URL> finishedItems;
	public ArrayList<ManagedDownloadItem> queuedItems;
}
