package com.sollario.reader_sdk.component.parser;

/**
 * Listener handed along with a parse request; the parser manager calls no member of it.
 */
public interface IParserListener {
}
