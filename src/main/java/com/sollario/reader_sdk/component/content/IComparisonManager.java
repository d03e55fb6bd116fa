/*
 * Compares the given editions and passes the result to a list listener.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import java.util.List;

public interface IComparisonManager {
    void compareEditions(List<ReaderEdition> editions, IContentManager.IContentListListener listener);
}
