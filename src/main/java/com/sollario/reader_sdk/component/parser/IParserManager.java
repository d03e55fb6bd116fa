/*
 * Hands out parsers for the reader's content types, each configured with a Bundle of extras, and
 * runs them. The two parse methods take any IParser and an optional list position and return its
 * result. parseReaderPublication creates a publication parser and parses in one call. The template
 * edition parser is stored through the setter rather than created, so the getter depends on an
 * earlier set.
 */
package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

import java.util.List;

public interface IParserManager {
    public <T extends List<MediaObject>> IParser<T> getPXMLParser(Bundle data);
    public IParser<PopupPage> getPopupParser(Bundle data);
    public <T extends List<PopupPage>> IParser<T> getPopupsParser(Bundle data);
    public <T extends IContent> IParser<T> getReaderPublicationParser(Bundle data);
    public IParser<ReaderEdition> getReaderEditionParser(Bundle data);
    public <T extends List<MediaObject>> IParser<T> getMediaObjectsParser(Bundle data);
    public <T extends IContent> T  parseReaderPublication(Object object, Bundle data, IParserListener listener);
    public BasicParser<TemplateEdition> getTemplateEditionParser();
    public <T>  T  parse(IParser<T> parser, Object object, IParserListener listener);
    public <T>  T  parse(IParser<T> parser, Object object, int position, IParserListener listener);
    void setTemplateEditionParser(BasicParser<TemplateEdition> parser);
}
