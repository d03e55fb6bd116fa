/*
 * Contract for opening an edition in the reader from one of four inputs: an edition object, an
 * edition guid, a list of page ids or a JSON object. Results and failures go to a
 * ReaderLoadListener. getReaderFragment only builds and configures the reader fragment, without
 * adding it to any fragment manager.
 */
package com.sollario.reader_sdk.component.reader;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.fragment.reader.IReader;

import org.json.JSONObject;

import java.util.List;

/**
 * Opens the reader on an edition: starts the reader activity, or puts the reader fragment into a
 * host that is already showing.
 */
public interface IReaderLoader {
    void loadEdition(Context context, AppCompatActivity activity, FragmentManager fragmentManager, ReaderEdition edition, ContentOptions options, ReaderLoadListener listener);

    void loadEdition(Context context, String editionGuid, ContentOptions options, ReaderLoadListener listener);

    void loadPageIds(Context context, List<String> pageIds, ContentOptions options, ReaderLoadListener listener);

    void loadJson(Context context, JSONObject json, ContentOptions options, ReaderLoadListener listener);

    IReader getReaderFragment(ReaderEdition edition, ContentOptions options, ReaderLoadListener listener);
}
