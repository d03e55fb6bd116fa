package com.sollario.reader_sdk.component.parser;

/**
 * Thrown by a parser given nothing it can read (null, or neither JSON nor XML).
 */
public class NothingToParseException extends RuntimeException {
    public NothingToParseException() {
        super("Nothing to parse");
    }
}
