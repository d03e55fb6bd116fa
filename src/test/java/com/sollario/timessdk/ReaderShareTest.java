/*
 * Starts the SDK, builds a share link from the app's share-link string resource by filling in the
 * edition and page placeholders, and passes it through the reader SDK's sharing manager with
 * masking on. A ConfigModel parsed with Gson then supplies message templates, and
 * ReaderShareTemplate fills them from one ReaderShare, once for an edition page and once for a
 * template article.
 */
package com.sollario.timessdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dorbeza.R;
import com.google.gson.Gson;
import com.sollario.configlib.model.ConfigModel;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.sharing.ISharingManager;
import com.sollario.server.ReaderServer;
import com.sollario.timessdk.util.ReaderShare;
import com.sollario.timessdk.util.ReaderShareTemplate;
import com.sollario.timessdk.util.SharedTypes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Share: the started SDK's sharing manager masks the share link with the app code, and the share text follows the config's template for the kind shared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dorbeza.LatApp.class)
public class ReaderShareTest {
    private ReaderServer server;

    @Before
    public void startServer() {
        server = ReaderServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sharesAnEditionPageWithTheMaskedLink() {
        SdkTestSupport.startSdk(new Boolean[1]);
        Context context = RuntimeEnvironment.getApplication();
        ISharingManager sharing = ReaderManagerInstance.getInstance().getSharingManager();
        // The mask is set and masking enabled before maskUrl is called; the expected link carries
        // the mask text just ahead of the edition id and page number.
        sharing.setUrlMask("gazette");
        sharing.enableUrlMasking(true);
        String link = sharing.maskUrl(context, context.getString(R.string.urls_sdk_tracking_sharelink)
                .replace("{{{editionGuid}}}", "p2026-12-12").replace("{{{pageNumber}}}", "3"));
        assertEquals("http://127.0.0.1:18751/share/gazette/p2026-12-12/3", link);

        ConfigModel config = new Gson().fromJson("{\"app\": {\"name\": \"Daily Gazette\","
                + " \"shareEditionPageMessageTemplate\": \"{{{PUBLICATION_NAME}}}, {{{EDITION_NAME}}} page {{{PAGE_NUM}}}: {{{SHARE_LINK}}}\","
                + " \"popOverArticleMessageTemplate\": \"{{{HEADLINE}}} {{{SHARE_LINK}}}\"}}", ConfigModel.class);
        // Positional arguments: the headline first, the masked link second, the page number "3"
        // and the edition name further along; the nulls are fields that neither template below
        // uses.
        ReaderShare share = new ReaderShare("Harbour reopens", link, null, null, null, null, null, "3", null, "12 December", null);
        ReaderShareTemplate template = new ReaderShareTemplate(context, config, share);

        // Worked example: PUBLICATION_NAME takes the config's app name, EDITION_NAME the edition
        // name given to ReaderShare, PAGE_NUM the page 3 and SHARE_LINK the masked link.
        assertEquals("Daily Gazette, 12 December page 3: " + link, template.getShareText(SharedTypes.EditionPage));
        // TemplateArticle follows popOverArticleMessageTemplate, so only the headline and the link
        // appear.
        assertEquals("Harbour reopens " + link, template.getShareText(SharedTypes.TemplateArticle));
    }
}
