/*
 * Follows an article from the open edition into its pop-up, in one test against a ReaderServer
 * that is started before and stopped after. The reader is started with a key, a NewsstandManager
 * is readied, and the newest-edition intent is used to build the reader activity. The test waits
 * for a PSPdfReader with an article list and opens the pop-ups at the first article. The pop-up
 * activity is built from the intent recorded on the application shadow. In it the test finds the
 * resumed PopupWebViewFragment, checks the HTML it loaded, follows the read-aloud link and toggles
 * the text-to-speech dialog. State passes through the ReaderManagerInstance singleton and
 * Robolectric's shadows, and each step waits through ReaderScreen.settle.
 */
package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.activity.popups.PopupContainerActivity;
import com.sollario.reader_sdk.activity.reader.PSReaderContainerActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.text_to_speech.PSTextToSpeechView;
import com.sollario.reader_sdk.component.text_to_speech.TTSData;
import com.sollario.reader_sdk.fragment.page.popup.PopupWebViewFragment;
import com.sollario.reader_sdk.fragment.reader.PSPdfReader;
import com.sollario.readerui.component.NewsstandManager;
import com.sollario.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

import kotlin.Unit;

/** Job: an article of the open edition opens in its pop-up, which shows its text and reads it aloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dorbeza.LatApp.class)
public class ArticlePopupTest {
    /**
     * server.requests is put into the failure messages to show what the reader fetched.
     */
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
    public void articlePopupShowsAndSpeaksTheArticle() {
        // startReader returns a Boolean, and the test needs exactly TRUE.
        assertEquals(Boolean.TRUE, ReaderScreen.startReader("demo-reader-key"));
        Application app = RuntimeEnvironment.getApplication();
        // The edition hub readies the reader: its bundled config goes to the config manager.
        boolean[] ready = new boolean[1];
        // ready is a one-element array so the callback can set it. The callback returns
        // Unit.INSTANCE because it implements a Kotlin function type.
        new NewsstandManager(app).makeReady(() -> {
            ready[0] = true;
            return Unit.INSTANCE;
        }, false);
        ReaderScreen.settle(() -> ready[0]);
        // Both listener methods are empty: the test polls the reader's own state instead of
        // waiting on these callbacks.
        Intent started = ReaderScreen.openNewestEdition("daily-gazette", new ReaderLoadListener() {
            @Override
            public void loaded() {
            }

            @Override
            public void failed(ContentException e) {
            }
        });
        // The activity is built by hand from the returned intent, since Robolectric records
        // started activities rather than launching them.
        PSReaderContainerActivity readerActivity = Robolectric.buildActivity(PSReaderContainerActivity.class, started).setup().get();

        // The reader fetches the edition's article list; a tapped article opens the pop-ups at it.
        ReaderScreen.settle(() -> readerActivity.getReader() instanceof PSPdfReader
                && ((ReaderEdition) readerActivity.getReader().getPageCollection()).getArticles() != null);
        PSPdfReader reader = (PSPdfReader) readerActivity.getReader();
        // The pop-ups are opened at the first page of the edition's article list.
        BaseReaderPage article = ((ReaderEdition) reader.getPageCollection()).getArticles().getPageList().get(0);
        reader.openPopupsList(article);
        // peekNextStartedActivity looks without consuming; getNextStartedActivity then takes the
        // intent off the shadow's queue.
        ReaderScreen.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent popups = shadowOf(app).getNextStartedActivity();
        assertNotNull(popups);
        // The pop-up activity class comes from the class manager, and asSubclass checks that it is
        // an Activity before Robolectric builds it with the recorded intent.
        FragmentActivity popupActivity = (FragmentActivity) Robolectric.buildActivity(
                ReaderManagerInstance.getInstance().getClassManager().getPopupActivityClass().asSubclass(android.app.Activity.class),
                popups).setup().get();

        // The pop-up shows the article's text in its web view.
        PopupWebViewFragment[] page = new PopupWebViewFragment[1];
        // The assignment inside the condition keeps the found fragment for later steps. Settling
        // goes on until the fragment has a web view that has been given data.
        ReaderScreen.settle(() -> (page[0] = find(popupActivity.getSupportFragmentManager())) != null
                && page[0].getWebView() != null && shadowOf(page[0].getWebView()).getLastLoadDataWithBaseURL() != null);
        assertNotNull("no article web view: " + server.requests, page[0]);
        assertTrue(shadowOf(page[0].getWebView()).getLastLoadDataWithBaseURL().data
                .contains("The harbour bridge reopened to traffic on Saturday morning."));

        // The speech engine reports itself ready; the read-aloud button (the page's link to
        // infinity://TEXTTOSPEECH) speaks the article.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(engine);
        // The init listener is called by hand with SUCCESS, and this must happen before the
        // read-aloud link is followed below.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // overrideUrl is called directly with the read-aloud link, the route a tap on it would
        // take.
        page[0].overrideUrl(page[0].getWebView(), Uri.parse("infinity://TEXTTOSPEECH"));
        ReaderScreen.settle(() -> !shadowOf(engine).getSpokenTextList().isEmpty());
        // The spoken pieces are joined with spaces, so the sentence is found even if it was spoken
        // in several parts.
        assertTrue(String.join(" ", shadowOf(engine).getSpokenTextList()).contains("The harbour bridge reopened to traffic on Saturday morning"));

        // The pop-up's text-to-speech toggle shows the dialog with the article's paragraphs.
        ReaderManagerInstance.getInstance().getActionManager().notify(new Action(Action.ActionName.TOGGLE_TTS_DIALOG, "test"));
        // The dialog slides in: its animation runs on the frames of the next second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The failure message carries the config manager's parser selectors, which pick the
        // paragraphs out of the article HTML.
        TTSData text = ((PopupContainerActivity) popupActivity).getTTsData();
        assertTrue("no text, selector: " + ReaderManagerInstance.getInstance().getConfigManager().getArticleSettings().htmlDataParserSelectors,
                text != null && String.join(" ", text.getParagraphs()).contains("The harbour bridge reopened to traffic on Saturday morning."));
        PSTextToSpeechView dialog = ttsView(popupActivity.getWindow().getDecorView());
        assertTrue("dialog hidden", dialog != null && !dialog.isHidden());
    }

    /**
     * Depth-first search of the view tree that returns the first PSTextToSpeechView, or null. The
     * loop condition also checks for ViewGroup, so leaf views skip the loop.
     */
    private static PSTextToSpeechView ttsView(View view) {
        if (view instanceof PSTextToSpeechView) {
            return (PSTextToSpeechView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PSTextToSpeechView found = ttsView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the first resumed PopupWebViewFragment at any depth. It descends only into added
     * fragments, because getChildFragmentManager throws for a fragment that is not attached.
     */
    private static PopupWebViewFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof PopupWebViewFragment && fragment.isResumed()) {
                return (PopupWebViewFragment) fragment;
            }
            PopupWebViewFragment inner = fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
