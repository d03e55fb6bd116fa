package com.soldebex.sdf;

import com.soldebex.common.PDFNetException;

/**
 * Security handler backed by a custom handler that is created natively.
 */
public class SoldeBexCustomSecurityHandler extends SecurityHandler
{
	/** Creates the custom security handler through the native layer.
	 *
	 * @param uniqueUserID - identifier passed to the native handler.
	 * @throws PDFNetException if the native handler cannot be created.
	 */
	public SoldeBexCustomSecurityHandler(int uniqueUserID) throws PDFNetException
	{
		// The native handle must exist before the superclass is built, so it is created inline as
		// the first constructor argument.
		super(SoldeBexCustomSecurityHandler.Create(uniqueUserID), null);
	}
	/**
	 * Returns the native handle as a long; the value is passed straight to the superclass.
	 */
	public static native long Create(int uniqueUserID);
};
