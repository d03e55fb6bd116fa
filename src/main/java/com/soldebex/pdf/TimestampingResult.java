package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

/**
 * Represents the result of an embedding timestamping operation.
 *
 * This class provides the timestamp data (i.e. the DER encoded
 * representation of the PKCS#7 signature that represents the
 * timestamp) along with the timestamp signature status and
 * timestamping validation result.
 */
public class TimestampingResult implements AutoCloseable
{
	/**
	 * Native handle owned by this object; zero after destroy.
	 */
	private long handle;

	public TimestampingResult(long handle)
	{
		this.handle = handle;
	}

	public long __GetHandle()
	{
		return handle;
	}

	native public static void Destroy(long handle);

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
	 * Destroys this object, freeing any resources consumed by
	 * it.
	 *
	 * @throws PDFNetException PDFNetException
	 */
	public void destroy() throws PDFNetException
	{
		// Frees the native object only once, however many times close, destroy or finalize runs.
		if (handle != 0)
		{
			Destroy(handle);
			handle = 0;
		}
	}

	/**
	 * Called by GC.
	 * 
	 * @throws Throwable Throwable
	 */
	@Override
	public void finalize() throws Throwable
	{
		destroy();
	}

	native public static byte[] GetData(long handle);

	/**
	 * Get the timestamp DER encoded data (PKCS#7 signature)
	 * 
	 * @return the timestamp DER encoded data
	 */
	public byte[] getData() throws PDFNetException
	{
		return GetData(handle);
	}

	native public static long GetResponseVerificationResult(long handle);

	/**
	 * Get the result of embedded timestamp response verification.
	 * 
	 * @return the result of embedded timestamp response verification
	 */
	public EmbeddedTimestampVerificationResult getResponseVerificationResult() throws PDFNetException
	{
		// Call hasResponseVerificationResult first, because this wraps whatever handle the native
		// call returns.
		return new EmbeddedTimestampVerificationResult(GetResponseVerificationResult(handle));
	}

	native public static boolean GetStatus(long handle);

	/**
	 * Get the timestamp request result.
	 * 
	 * @return the timestamp request result
	 */
	public boolean getStatus() throws PDFNetException
	{
		// Reports whether the timestamp request succeeded; the verification result is fetched
		// separately.
		return GetStatus(handle);
	}

	native public static String GetString(long handle);

	/**
	 * Get a string representation of the timestamping result (e.g. for diagnostic purposes)
	 * 
	 * @return a string representation of the timestamping result
	 */
	public String getString() throws PDFNetException
	{
		return GetString(handle);
	}

	native public static boolean HasResponseVerificationResult(long handle);

	/**
	 * Check if the embedded timestamp response verification result is available.
	 * 
	 * @return a bool value indicating the embedded timestamp response verification result availability
	 */
	public boolean hasResponseVerificationResult() throws PDFNetException
	{
		return HasResponseVerificationResult(handle);
	}
}
