/*
 * An AsyncTask that takes String parameters and yields a String. It declares a JSON media type and
 * three listener interfaces that have no methods. onPostExecute only goes on when the result is
 * non-null and the task was not cancelled.
 */
package com.sollario.httputils;

import android.os.AsyncTask;

import okhttp3.MediaType;
import okhttp3.Request;

public class PS_HttpPosterV2 extends AsyncTask<String, String, String>
{
	private final static MediaType JSON = MediaType.get("application/json");

	public static interface HttpPosterListener 
	{
	}
	
	
	public static interface HttpCompletionListener
	{
	}
	
	
	public static interface HttpResponseCodeListener
	{
	}
	
	
	@Override
	public final String doInBackground(String... params)
	{
		// Any exception raised while building the request is caught and printed, and the method
		// then returns an empty string.
		try 
		{
			new Request.Builder().url((String) null);
			throw null;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return "";
	}
	
	
	
	@Override
	public final void onCancelled()
	{
		super.onCancelled();
	}

	@Override
	public final void onPostExecute(String result)
	{
		super.onPostExecute(result);
		
		if ( result != null && !isCancelled() )
		{
		}
	}

	
}
