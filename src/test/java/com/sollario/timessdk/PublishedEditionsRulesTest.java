/*
 * Parses a stored editions JSON file with PublishedEditionsParser twice, once with a limit of one
 * and once in full. The test checks that the limit caps the number of editions and that parsed
 * editions carry the application guid given to the parser.
 */
package com.sollario.timessdk;

import static org.junit.Assert.assertEquals;

import com.sollario.timessdk.data.model.PublishedEditionsModel;
import com.sollario.timessdk.data.parser.published.PublishedEditionsParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The published editions list rules: a limit counts editions (not date groups), and every edition is stamped with the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dorbeza.LatApp.class)
public class PublishedEditionsRulesTest {

    @Test
    public void limitCountsEditionsAcrossDates() throws Exception {
        // The path is resolved against the working directory the tests run in.
        String list = new String(Files.readAllBytes(Paths.get("stubs/data/reader/published/gazette-app.json")), StandardCharsets.UTF_8);

        // With limit 1, both size() and the flattened edition list give one, so the cap applies
        // across date groups.
        PublishedEditionsModel one = new PublishedEditionsParser("gazette-app", 1).parseWithLimit(list);
        assertEquals(1, one.size());
        assertEquals(1, one.getAllEditions().size());

        PublishedEditionsModel all = new PublishedEditionsParser("gazette-app", 0).parseAll(list);
        // Parsed in full, the same file gives two editions.
        assertEquals(2, all.size());
        assertEquals("gazette-app", all.getAllEditions().get(1).getApplicationGuid());
    }
}
