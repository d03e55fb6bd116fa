package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

/**
 * Contract for parsers driven by IParserManager, which calls clearState() after each parse.
 */
public interface IParser<T> {
	/**
	 * Parses the given object and returns T.
	 * @param object
	 */
	public T parse(Object object);

    /**
     * Parses the given object and returns T.
     * @param object
     * @param position - The Object position id
     */
    public T parse(Object object, int position);
    public void setDefault(T item);
	public void setExtras(Bundle data);
	public Bundle getExtras();
    /**
     * Called by the manager straight after every parse call.
     */
    public void clearState();
	public void readExtras();
}
