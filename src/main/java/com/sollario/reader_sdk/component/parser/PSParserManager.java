/*
 * Implements the parser manager by creating a new content parser for each request with the
 * caller's Bundle, and by running parsers in a fixed order: parse, then clearState, then return
 * the result. The template edition parser is the one piece of stored state and is null until
 * setTemplateEditionParser is called. Errors inside a parser are reported by that parser, so these
 * methods return whatever result it produced, possibly null.
 */
package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.parser.content.PXML_Parser;
import com.sollario.reader_sdk.component.parser.content.PopupParser;
import com.sollario.reader_sdk.component.parser.content.PopupsParser;
import com.sollario.reader_sdk.component.parser.content.ReaderEditionParser;
import com.sollario.reader_sdk.component.parser.content.ReaderPageOverlayParser;
import com.sollario.reader_sdk.component.parser.content.ReaderPublicationParser;

import java.util.List;

public class PSParserManager extends BaseManager implements IParserManager {
    private final static String TAG = "PS_PSParserManager";
    private BasicParser<TemplateEdition> mTemplateEditionParser;

    public PSParserManager(IReaderManager mrMgr) {
        super(mrMgr);
    }

    @Override
    public IParser<ReaderPublication> getReaderPublicationParser(Bundle data) {
        return new ReaderPublicationParser(data);
    }

    @Override
    public BasicParser<TemplateEdition> getTemplateEditionParser() {
        return mTemplateEditionParser;
    }

    @Override
    public IParser<List<PopupPage>> getPopupsParser(Bundle data) {
        return new PopupsParser(data);
    }

    @Override
    public IParser<PopupPage> getPopupParser(Bundle data) {
        return new PopupParser(data);
    }

    @Override
    public IParser<List<MediaObject>> getPXMLParser(Bundle data) {
        return new PXML_Parser(data);
    }

    @Override
    public IParser<ReaderEdition> getReaderEditionParser(Bundle data) {
        return new ReaderEditionParser(data);
    }

    @Override
    public IParser<List<MediaObject>> getMediaObjectsParser(Bundle data) {
        // The Bundle is not passed to this parser.
        return new ReaderPageOverlayParser();
    }

    @Override
    public <T> T parse(IParser<T> parser, Object object, IParserListener listener) {
        T result = parser.parse(object);
        // clearState runs after parsing so that a parser reused through this manager starts clean;
        // the result is already held, so clearing does not change it.
        parser.clearState();
        return result;
    }

    @Override
    public void setTemplateEditionParser(BasicParser<TemplateEdition> parser) {
        this.mTemplateEditionParser = parser;
    }

    @Override
    public ReaderPublication parseReaderPublication(Object object, Bundle data, IParserListener listener) {
        // The catch covers failures outside the parser's own handling, such as during its
        // construction; those are reported and null is returned.
        try {
            IParser<ReaderPublication> parser = getReaderPublicationParser(data);
            return parse(parser,  object, null);
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return null;
    }

    @Override
    public <T> T parse(IParser<T> parser, Object object, int position, IParserListener listener) {
        // Same order as the other overload, but the position is passed on to the parser's
        // two-argument parse.
        T result = parser.parse(object, position);
        parser.clearState();
        return result;
    }
}
