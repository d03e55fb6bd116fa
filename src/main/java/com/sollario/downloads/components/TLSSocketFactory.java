/*
 * Wraps the platform's default TLS socket factory so that each SSL socket it produces has only TLS
 * 1.2 and 1.3 enabled, where the socket supports them. Every createSocket overload forwards to the
 * delegate built in the constructor and passes the result through enableModernTls before returning
 * it. Cipher suite queries go straight to the delegate unchanged.
 */
package com.sollario.downloads.components;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory {

    public final SSLSocketFactory delegate;

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make the context use the platform
        // defaults, so certificate checks stay those of the system.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Non-SSL sockets are returned untouched; for SSL sockets the enabled protocols become the
     * supported ones that are TLSv1.2 or TLSv1.3.
     */
    public static void enableModernTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;

            // Enable only TLS 1.2 and 1.3 if available. Do NOT touch cipher suites.
            String[] supported = sslSocket.getSupportedProtocols();
            ArrayList<String> enabled = new ArrayList<>();
            for (String p : supported) {
                if ("TLSv1.3".equals(p) || "TLSv1.2".equals(p)) {
                    enabled.add(p);
                }
            }
            // If the socket supports neither version, e.g. only TLSv1 and TLSv1.1, the delegate's
            // list is kept rather than set empty, which would leave no protocol to handshake with.
            if (!enabled.isEmpty()) {
                sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket() throws IOException {
        Socket socket = delegate.createSocket();
        enableModernTls(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        Socket socket2 = delegate.createSocket(socket, host, port, autoClose);
        enableModernTls(socket2);
        return socket2;
    }

    @Override
    public final Socket createSocket(
        String host, int port, InetAddress localHost, int localPort)
        throws IOException {
        Socket socket = delegate
            .createSocket(host, port, localHost, localPort);
        enableModernTls(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        enableModernTls(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                               int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress,
            localPort);
        enableModernTls(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        enableModernTls(socket);
        return socket;
    }
}
