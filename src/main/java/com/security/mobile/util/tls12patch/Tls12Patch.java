package com.security.mobile.util.tls12patch;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Makes the HTTPS connections that the app opens through HttpsURLConnection offer TLS 1.2 on every
 * API level: older Android supports TLS 1.2 but leaves it off by default.
 * <p>
 * Written for this project in place of the maker's TLS 1.2 utility, which no registry serves.
 */
public class Tls12Patch {

    private static final String TLS_V12 = "TLSv1.2";

    /**
     * Installs, as HttpsURLConnection's default SSLSocketFactory, a factory that wraps the current
     * default and enables TLS 1.2 on each socket it creates. Nothing is written to the directory.
     */
    public static void tls12Patch(File dir) {
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new Tls12SocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory()));
    }

    private static class Tls12SocketFactory extends SSLSocketFactory {

        private final SSLSocketFactory delegate;

        Tls12SocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        /**
         * Adds TLSv1.2 to the enabled protocols when the socket supports it and lacks it.
         */
        private static Socket enableTls12(Socket socket) {
            if (socket instanceof SSLSocket) {
                SSLSocket sslSocket = (SSLSocket) socket;
                List<String> enabled = new ArrayList<String>(Arrays.asList(sslSocket.getEnabledProtocols()));
                if (!enabled.contains(TLS_V12)
                        && Arrays.asList(sslSocket.getSupportedProtocols()).contains(TLS_V12)) {
                    enabled.add(TLS_V12);
                    sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
                }
            }
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket() throws IOException {
            return enableTls12(delegate.createSocket());
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return enableTls12(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return enableTls12(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return enableTls12(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTls12(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
        }
    }
}
