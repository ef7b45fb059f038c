/*
 * Each createSocket overload forwards its arguments unchanged to a delegate factory taken from a
 * default-initialised TLS SSLContext, then passes the resulting socket through enableTls. The
 * cipher-suite queries forward to the delegate with no change. RequestQueue2 gives an instance of
 * this class to HurlStack below API 21 and falls back to a plain stack if the constructor throws.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A {@link javax.net.ssl.SSLSocketFactory SSLSocketFactory} that
 * enables the TLSv1.1 and TLSv1.2 protocols on every socket it creates.
 */
public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * Created once in the constructor; all real socket creation goes through it.
     */
    private SSLSocketFactory delegate;

    /**
     * Constructs a new socket factory.
     */
    public Tls12SocketFactory() throws KeyManagementException,
            NoSuchAlgorithmException {
        // Passing null key managers, trust managers and random source to init makes the context
        // use the platform defaults.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        delegate = context.getSocketFactory();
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
        // Returns an unconnected socket, so the protocols are set before the caller connects it.
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over an already-connected socket, for example one opened through a proxy;
        // autoClose decides whether closing this socket also closes the underlying one.
        return enableTls(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress local, int localport) throws IOException,
            UnknownHostException {
        return enableTls(delegate.createSocket(host, port, local, localport));
    }

    @Override
    public Socket createSocket(InetAddress address, int port)
            throws IOException {
        return enableTls(delegate.createSocket(address, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress,
                localPort));
    }

    /**
     * Sockets that are not SSLSockets are returned as they are. setEnabledProtocols replaces the
     * whole list, so any other protocol the delegate had enabled, such as TLSv1.0, is turned off.
     * It throws IllegalArgumentException if the platform does not support one of the two names.
     */
    private Socket enableTls(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]
                    {"TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }
}
