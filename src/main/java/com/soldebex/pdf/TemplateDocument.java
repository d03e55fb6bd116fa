package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.filters.Filter;

/**
 * Template Document can be used to data merge documents into it.
 */
public class TemplateDocument implements AutoCloseable
{
	/**
	 * Possible values returned by getConversionStatus.
	 */
	public static final int e_success = 0;

	public static final int e_incomplete = 1;

	public static final int e_failure = 2;

	/**
	 * Native handle owned by this object; zero after destroy, and every native call passes it
	 * unchecked.
	 */
	private long handle;

	public TemplateDocument(long handle)
	{
		this.handle = handle;
	}

	public static TemplateDocument __Create(long handle)
	{
		return new TemplateDocument(handle);
	}

	public long __GetHandle()
	{
		return this.handle;
	}

	native public static void Destroy(long handle);

	native public static void CancelConversion(long handle);

	/**
	 * Cancels the conversion.
	 */
	public void cancelConversion() throws PDFNetException
	{
		CancelConversion(handle);
	}

	/**
	 * Closes this object and releases any system resources associated
	 * with it.
	 *
	 * @throws PDFNetException PDFNetException
	 */
	@Override
	public void close() throws PDFNetException
	{
		destroy();
	}

	/**
	 * Destroys the TemplateDocument.
	 */
	public void destroy() throws PDFNetException
	{
		// The zero check makes destroy idempotent, so close, an explicit destroy and finalize can
		// all run without freeing the handle twice.
		if (handle != 0)
		{
			Destroy(handle);
			// Clearing the handle after the native free stops later calls from destroying it
			// again.
			handle = 0;
		}
	}

	native public static long FillTemplateJson(long handle, String json);

	/**
	 * Fills the TemplateDocument with json and return the result in PDFDoc.
	 * 
	 * @param json - the Template Document in json format
	 * 
	 * @return the resulting PDFDoc.
	 */
	public PDFDoc fillTemplateJson(String json) throws PDFNetException
	{
		// The returned PDFDoc wraps a new native handle and is separate from this template.
		return PDFDoc.__Create(FillTemplateJson(handle, json));
	}

	native public static void FillTemplateJsonToOffice(long handle, String json, String out_docx);

	/**
	 * Fills the template document with json and then stores the result into an office document.
	 * 
	 * @param json - the Document Template in Json format
	 * @param out_docx - the file path for the resulting docx.
	 */
	public void fillTemplateJsonToOffice(String json, String out_docx) throws PDFNetException
	{
		FillTemplateJsonToOffice(handle, json, out_docx);
	}

	native public static void FillTemplateJsonToOfficeWithFilter(long handle, String json, long dst);

	/**
	 * Fills the TemplateDocument with json and store the result into a filter.
	 * 
	 * @param json - the Document Template in Json format
	 * @param dst - the output filter that will contain the resulting document.
	 */
	public void fillTemplateJsonToOfficeWithFilter(String json, Filter dst) throws PDFNetException
	{
		// The filter must still be open, because only its native handle is passed.
		FillTemplateJsonToOfficeWithFilter(handle, json, dst.__GetHandle());
	}

	/**
	 * Called by GC
	 */
	@Override
	public void finalize() throws Throwable
	{
		// Finalization is only a last resort; callers should close the object explicitly so the
		// native memory is released promptly.
		destroy();
	}

	native public static int GetConversionStatus(long handle);

	/**
	 * Returns the status of the conversion.
	 * 
	 * 
	 * @return
			 conversion status.
	 */
	public int getConversionStatus() throws PDFNetException
	{
		return GetConversionStatus(handle);
	}

	native public static String GetErrorString(long handle);

	/**
	 * Gets the error string of the object.
	 * 
	 * 
	 * @return error string.
	 */
	public String getErrorString() throws PDFNetException
	{
		return GetErrorString(handle);
	}

	native public static int GetNumWarnings(long handle);

	/**
	 * Gets a number of warnings returned by a conversion.
	 * 
	 * 
	 * @return the number of warnings.
	 */
	public int getNumWarnings() throws PDFNetException
	{
		return GetNumWarnings(handle);
	}

	native public static String GetTemplateKeysJson(long handle);

	/**
	 * Retrieves all the template keys contained inside the document
	 */
	public String getTemplateKeysJson() throws PDFNetException
	{
		return GetTemplateKeysJson(handle);
	}

	native public static String GetWarningString(long handle, int i);

	/**
	 * Returns a string with the specified warning.
	 * 
	 * @param i - zero-based index of the warning
	 * 
	 * @return warning string.
	 */
	public String getWarningString(int i) throws PDFNetException
	{
		// Valid indices run from 0 to getNumWarnings() - 1.
		return GetWarningString(handle, i);
	}

	native public static boolean IsCancelled(long handle);

	/**
	 * Returns if a conversion was cancelled.
	 * 
	 * 
	 * @return whether the conversion was cancelled.
	 */
	public boolean isCancelled() throws PDFNetException
	{
		return IsCancelled(handle);
	}
}
