/*
 * Subclasses Apache's SSLSocketFactory with a protected constructor that passes a null platform
 * factory, and makes both createSocket overrides final.
 */
package com.sollario.httputils;

import java.net.Socket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory
{
	protected MySSLSocketFactory()
	{
		super((javax.net.ssl.SSLSocketFactory) null);
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) 
	{
		throw null;
	}

	@Override
	public final Socket createSocket() 
	{
		throw null;
	}

}
