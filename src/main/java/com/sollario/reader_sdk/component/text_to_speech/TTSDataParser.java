/*
 * Turns article HTML into a list of plain-text lines for text-to-speech. parseTTSContent passes a
 * content object's body to parseBodyContentAsText, which removes image-control blocks and selects
 * the configured text elements. When that selection yields no HTML, it falls back to
 * parseBodyContent on the whole body. Both paths cut out script blocks and img tags with the
 * string-scanning helpers, render the rest through Html.fromHtml and split it on newlines. Any
 * Throwable is wrapped in a ContentException for ReaderManager.reportError, after which the parse
 * methods return null and the helpers return their input unchanged.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.sollario.downloads.cache.BufferedDiskBasedCache;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.helper.Validate;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import org.jsoup.select.QueryParser;

public class TTSDataParser
{
    /**
     * Passed as the source name of every ContentException reported here.
     */
    private static final String TAG = TTSDataParser.class.getSimpleName();

    /**
     * Expects markup containing a body tag; without "<body", indexOf returns -1, substring throws,
     * and the catch reports it and returns null.
     */
    public static List<String> parseBodyContent(String body)
    {
        try
        {
            // Dropping raw newlines first means the only line breaks in the rendered text come
            // from elements Html.fromHtml turns into breaks, so the later split follows block
            // structure rather than source formatting.
            String parsedContent = body.substring(body.indexOf("<body")).replace("\n", "");
            // Skips the rest of the opening body tag with its attributes: "<body
            // class='a'>Hi</body>" becomes "Hi</body>", and the next line cuts it to "Hi".
            parsedContent = parsedContent.substring(parsedContent.indexOf(">") + 1);
            parsedContent = parsedContent.substring(0, parsedContent.indexOf("</body>"));

            parsedContent = removeScripts(parsedContent);
            parsedContent = removeImages(parsedContent);

            // Html.fromHtml drops tags and decodes entities; copying its characters into a new
            // String keeps only the text, not the spans.
            Spanned stripedHtml = Html.fromHtml(parsedContent);
            char[] chars = new char[stripedHtml.length()];
            TextUtils.getChars(stripedHtml, 0, stripedHtml.length(), chars, 0);
            String result = new String(chars);
            // Greedy within one line: removes from the first "{{{" to the last "}}}" on that line,
            // since . does not match a newline.
            result = result.replaceAll("\\{\\{\\{.*\\}\\}\\}", "");
            result = result.replace("<[^>]*>", " ");
            result = result.replace("&nbsp;", " ").replace("\u00a0", " ");
            result = result.replace("&amp;", "&");
            result = result.replace("<", "");
            result = result.replace(">", "");
            result = result.replace("\\s\\s+", "");

            List<String> list = new ArrayList<String>(Arrays.asList(result.split("\n")));
            List<String> newList = new ArrayList<String>();
            // Only lines with some non-whitespace survive; the kept lines are added untrimmed.
            Pattern pattern = Pattern.compile("^\\s*$");
            for (String text : list)
            {
                Matcher matcher = pattern.matcher(text.trim());
                if (!matcher.matches())
                {
                    newList.add(text);
                }
            }
            return newList;
        } catch (Throwable ex)
        {
            // Failures are reported instead of thrown, so callers must handle a null result.
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
        return null;
    }

    public static List<String> parseBodyContentAsText(String body)
    {
        try
        {
            Document doc = Parser.parse(body, "");
            // Default selector, replaced whenever the config chain down to the article settings is
            // non-null.
            String selector = ".textContainer";
            PSConfig config = ReaderManagerInstance.getInstance().getConfigManager().getConfig();
            if (config != null && config.getArticles() != null && config.getArticles().getSettings() != null)
            {
                selector = config.getArticles().getSettings().htmlDataParserSelectors;
            }
            // Removing the .imageControls elements from the parsed document also affects the
            // fallback below, which serializes this same document.
            Validate.notEmpty(".imageControls");
            Evaluator imageControlsEvaluator = QueryParser.parse(".imageControls");
            Validate.notNull(imageControlsEvaluator);
            Elements elements = Collector.collect(imageControlsEvaluator, doc);
            for (Element imageControlsDiv : elements)
            {
                imageControlsDiv.remove();
            }

            // Validate.notEmpty throws on an empty configured selector; the catch reports it and
            // the method returns null.
            Validate.notEmpty(selector);
            Evaluator textEvaluator = QueryParser.parse(selector);
            Validate.notNull(textEvaluator);
            Elements textNodes = Collector.collect(textEvaluator, doc);
            // Holds the inner HTML of all matched elements joined together; it is empty when
            // nothing matched, which sends control to the whole-body fallback.
            if (!textNodes.html().isEmpty())
            {
                String result = textNodes.html();
                result = removeScripts(result);
                result = removeImages(result);
                Spanned stripedHtml = Html.fromHtml(result);
                char[] chars = new char[stripedHtml.length()];
                TextUtils.getChars(stripedHtml, 0, stripedHtml.length(), chars, 0);
                String content = new String(chars);

                content = content.replaceAll("\\{\\{\\{.*\\}\\}\\}", "");
                // Also removes single-brace spans, greedy per line, so "a {x} b {y} c" becomes "a
                // c".
                content = content.replaceAll("\\{.*\\}", "");
                content = content.replace("<[^>]*>", " ");
                content = content.replace("&nbsp;", " ");
                content = content.replace("&amp;", "&");
                content = content.replace("<", "");
                content = content.replace(">", "");
                content = content.replace("\\s\\s+", "");
                if (!TextUtils.isEmpty(content))
                {
                    content = content.trim();
                }
                List<String> list = new ArrayList<String>(Arrays.asList(content.split("\n")));
                if (list.size() > 0)
                {
                    // Removes lines that are exactly "" or " " along with nulls; other
                    // whitespace-only lines are kept.
                    list.removeAll(Arrays.asList("", null));
                    list.removeAll(Arrays.asList(" ", null));
                }
                return list;
            }
            // Fallback path: reparses the whole body, minus the image controls removed above, with
            // the body-tag slicing parser.
            return parseBodyContent(doc.body().outerHtml());
        } catch (Throwable ex)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
        return null;
    }

    public static TTSData parseTTSContent(PopupContentObject contentObject)
    {
        try
        {
            // A null here means the parser already reported its error, so this method just returns
            // null as well.
            List<String> parsedContent =  parseBodyContentAsText(contentObject.getBody());
            if (parsedContent != null)
            {
                // The headline, image URL and parsed lines come from the content object; the first
                // argument is the cache filename derived from its share link.
                return new TTSData(BufferedDiskBasedCache.getFilenameForKey(contentObject.getShareLink()), parsedContent, contentObject.getHeadline(), contentObject.getImageUrl(), 0);
            }
        } catch (Throwable ex)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
        return null;
    }

    /**
     * Cuts each "<img" through its next ">", restarting the search from the start after every cut.
     * For "ab<img x>cd": startIndex 2, length 6, finalIndex 9, giving "abcd".
     */
    public static String removeImages(String htmlData)
    {
        final String originalData = htmlData;
        try
        {
            int totalStringLength = htmlData.length();
            int startIndex = htmlData.indexOf("<img");

            //Remove any included images
            while (startIndex != -1)
            {
                int length = htmlData.substring(startIndex).indexOf(">");
                if (length != -1)
                {
                    int finalIndex = length + startIndex + 1;
                    if (finalIndex <= totalStringLength)
                    {
                        htmlData = htmlData.substring(0, startIndex) + htmlData.substring(finalIndex);
                    }
                    else
                    {
                        htmlData = htmlData.substring(0, startIndex);
                    }
                    startIndex = htmlData.indexOf("<img");
                }
                else
                {
                    // Unterminated image tag, nothing more can be removed
                    break;
                }

            }
        } catch (Throwable ex)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
            return originalData;
        }
        return htmlData;
    }

    /**
     * Cuts each "<script" through the ">" that closes the following "</script>". For
     * "a<script>x</script>b": startIndex 1, scriptEndIndex 9 (relative), locationStart 8,
     * finalIndex 19, giving "ab".
     */
    public static String removeScripts(String htmlData)
    {
        final String originalData = htmlData;
        try
        {
            int totalStringLength = htmlData.length();
            int startIndex = htmlData.indexOf("<script");

            //Remove any scripts
            while (startIndex != -1)
            {
                String scriptData = htmlData.substring(startIndex);
                int scriptEndIndex = scriptData.indexOf("</script>");
                // When no "</script>" follows, scriptEndIndex is -1 and substring throws; the
                // catch reports it and returns the original text.
                scriptData = scriptData.substring(scriptEndIndex);
                int locationStart = scriptData.indexOf(">");
                if (locationStart != -1)
                {
                    // Both offsets are relative to earlier substrings, so adding startIndex and
                    // then scriptEndIndex converts them back to an absolute index just past the
                    // closing tag.
                    int finalIndex = scriptEndIndex + startIndex + locationStart + 1;
                    if (finalIndex <= totalStringLength)
                    {
                        htmlData = htmlData.substring(0, startIndex) + htmlData.substring(finalIndex);
                    }
                    else
                    {
                        htmlData = htmlData.substring(0, startIndex);
                    }
                    startIndex = htmlData.indexOf("<script");
                }
            }
        } catch (Throwable ex)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
            return originalData;
        }
        return htmlData;
    }
}
