package com.sollario.reader_sdk.component.object.content;

import com.sollario.downloads.objects.ZipDownloadStub;
import com.sollario.reader_sdk.component.downloads2.request.ProgressRequest;

import java.util.ArrayList;

/**
 * A queued edition zip download together with the request that fetches it and the cookies to
 * send.
 */
public class ZipStubWithRequest extends ZipDownloadStub {
    /**
     * Cookie strings for the request; null unless set.
     */
    public ArrayList<String> mCookies;
    /**
     * Null until setRequest is called.
     */
    private ProgressRequest mRequest;

    public ProgressRequest getRequest() {
        return mRequest;
    }

    public void setRequest(ProgressRequest request) {
        mRequest = request;
    }
}
