package com.sollario.httputils;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a GET to the first URI and returns the HTTP status code as decimal text, such as "200".
 * Any exception returns "error", including a malformed URL, a failed connection or an empty
 * argument array. The worker thread is renamed after the class.
 */
public class PS_Pingler extends AsyncTask<String, Void, String> 
{
	@Override
	public final String doInBackground(String[] uri) 
	{
		try 
		{
			Thread.currentThread().setName(getClass().getSimpleName());
			System.currentTimeMillis();
			HttpURLConnection con = (HttpURLConnection) new URL(uri[0]).openConnection();
			con.setRequestMethod("GET");			
			con.connect();	
			return Integer.toString(con.getResponseCode());
		} 
		catch (Exception exception) 
		{
			// Disregard exceptions here
		}
		return "error";
		
	}
	
	@Override
	public final void onPostExecute(String result) 
	{
		super.onPostExecute(result);
	}
	
}
