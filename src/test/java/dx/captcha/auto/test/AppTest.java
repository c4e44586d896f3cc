/*
 * Checks that the application's onCreate leaves HttpsURLConnection's default factory making
 * sockets with TLS 1.2 enabled. A default whose sockets keep TLS 1.2 off is installed first, so
 * the check sees what onCreate adds rather than what the test JVM turns on anyway.
 */
package dx.captcha.auto.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** A default factory as older Android has it: its sockets support TLS 1.2 but leave it off. */
    static class NoTls12Factory extends SSLSocketFactory {
        final SSLSocketFactory jdk;

        NoTls12Factory() throws Exception {
            // The JVM's default context gives real SSL sockets, which support TLS 1.2, so a
            // supported-protocol check on them passes.
            jdk = SSLContext.getDefault().getSocketFactory();
        }

        @Override
        public Socket createSocket() throws IOException {
            SSLSocket socket = (SSLSocket) jdk.createSocket();
            // Keeping only TLSv1.3 on turns TLS 1.2 off. The final assertion can then tell that
            // TLS 1.2 was added to what was enabled, not swapped in for it.
            socket.setEnabledProtocols(new String[] {"TLSv1.3"});
            return socket;
        }

        @Override public String[] getDefaultCipherSuites() { return jdk.getDefaultCipherSuites(); }
        @Override public String[] getSupportedCipherSuites() { return jdk.getSupportedCipherSuites(); }
        /**
         * The test only calls the unconnected createSocket(). These variants throw, so any other
         * path fails loudly.
         */
        @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) { throw new UnsupportedOperationException(); }
        @Override public Socket createSocket(String host, int port) { throw new UnsupportedOperationException(); }
        @Override public Socket createSocket(String host, int port, InetAddress local, int localPort) { throw new UnsupportedOperationException(); }
        @Override public Socket createSocket(InetAddress host, int port) { throw new UnsupportedOperationException(); }
        @Override public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) { throw new UnsupportedOperationException(); }
    }

    @Test
    public void onCreateEnablesTls12OnTheDefaultFactorysSockets() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(new NoTls12Factory());
        SSLSocket before = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket();
        assertFalse(Arrays.asList(before.getEnabledProtocols()).contains("TLSv1.2"));

        ((App) RuntimeEnvironment.getApplication()).onCreate();

        // After onCreate this socket is expected to keep NoTls12Factory's TLSv1.3 and gain
        // TLSv1.2, giving both.
        SSLSocket after = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket();
        assertTrue(Arrays.asList(after.getEnabledProtocols()).containsAll(Arrays.asList("TLSv1.2", "TLSv1.3")));
    }
}
