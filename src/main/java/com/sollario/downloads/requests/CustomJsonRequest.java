/*
 * Parses a response body into a JSON object for a GET request whose URL, body and listeners are
 * passed to the parent as null. The text is decoded with the charset from the response headers,
 * falling back to utf-8. Cache metadata comes from the same headers. A null or empty body, an
 * unknown charset or malformed JSON each produce a ParseError rather than an exception.
 */
package com.sollario.downloads.requests;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomJsonRequest extends JsonObjectRequest
{
	protected CustomJsonRequest()
	{
		super(Method.GET, null, null, null, null);
	}

	@Override
	public final Response parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			// A null or zero-length body skips this block and reaches the ParseError with no cause
			// at the end of the method.
			if (response.data != null && response.data.length > 0)
			{				
				String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
				JSONObject resultsObject = new JSONObject(jsonString);				
				Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);	             
				return  Response.success(resultsObject, cacheEntry);
			}		
		}
		catch (UnsupportedEncodingException e)
		{
			ParseError volleyError = new ParseError(e);
			return Response.error(volleyError);
		}
		catch (JSONException je)
		{
			ParseError volleyError = new ParseError(je);
			return Response.error(volleyError);
		}
		ParseError volleyError = new ParseError();
		return Response.error(volleyError);
	}
}
