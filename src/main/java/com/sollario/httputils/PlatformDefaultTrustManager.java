package com.sollario.httputils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Passes client and server certificate checks to the platform's default X509 trust manager. The
 * default manager is looked up again on every check.
 */
class PlatformDefaultTrustManager implements X509TrustManager
{
	// certificates are checked by the platform's default trust manager
	private static X509TrustManager getDefaultTrustManager() throws CertificateException
	{
		try
		{
			// Calling init with a null KeyStore loads the system's default trust store. The first
			// X509TrustManager found is returned.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers())
			{
				if (manager instanceof X509TrustManager)
					return (X509TrustManager) manager;
			}
		}
		catch (GeneralSecurityException e)
		{
			// Wraps lookup failures in CertificateException so they fit the signatures of the
			// check methods. A factory that has no X509 manager fails in the same way.
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException 
	{
		getDefaultTrustManager().checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException 
	{
		getDefaultTrustManager().checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() 
	{
		return null;
	}
}
