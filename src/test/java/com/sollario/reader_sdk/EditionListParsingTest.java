/*
 * Parses a catalogue JSON array of two editions through the reader's parser manager and checks the
 * publication it returns. The reader is first started against a ReaderServer, which is stopped
 * straight after. Then the test parses the catalogue with a Bundle carrying pub_guid. It asserts
 * the edition count, that the first entry comes first, and that entry's id, name and publication
 * id.
 */
package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rule: the catalogue (an array of editions) parses into a publication with its editions, in order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditionListParsingTest {
    @Test
    public void catalogueGivesTheEditionsInOrder() {
        // The parser exists only once the reader has started, so it is started as in ReaderStartTest.
        com.sollario.server.ReaderServer server = com.sollario.server.ReaderServer.start();
        try {
            // Unlike other tests, the result of startReader is not checked here: only the parser
            // it sets up is needed.
            ReaderScreen.startReader("demo-reader-key");
        } finally {
            server.stop();
        }
        // The catalogue entries carry no publication id, so the publication id checked below must
        // come from pub_guid in these extras.
        Bundle extras = new Bundle();
        extras.putString("pub_guid", "daily-gazette");
        String catalogue = "[{\"editionGuid\":\"e2026-12-12\",\"editionName\":\"12 December\",\"date\":\"2026-12-12\"},"
                + "{\"editionGuid\":\"e2026-12-11\",\"editionName\":\"11 December\",\"date\":\"2026-12-11\"}]";
        ReaderPublication publication = ReaderManagerInstance.getInstance().getParserManager()
                .parseReaderPublication(catalogue, extras, null);
        assertEquals(2, publication.getEditions().size());
        ReaderEdition first = (ReaderEdition) publication.getEditions().get(0);
        assertEquals("e2026-12-12", first.getId());
        assertEquals("12 December", first.getName());
        // daily-gazette here is the pub_guid from the extras, applied to the edition.
        assertEquals("daily-gazette", first.getPublicationId());
    }
}
