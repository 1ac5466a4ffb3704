// Stand-in for the outside GDQ Standardize server: a small replacement serving GDQStandardize over Thrift.
package com.brarerex.standardize.server;

import com.brarerex.standardize.GDQStandardize;

import java.io.Closeable;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;

/**
 * Serves {@link StandardizeHandler} with a {@code TThreadPoolServer} (one thread per client connection),
 * unframed {@code TBinaryProtocol}, on the loopback address. Run {@link #main} to serve on the port
 * of system property {@code standardisation.port} (default 5000); tests call {@link #start(int)}.
 */
public final class StandardizeServer implements Closeable {

    private final TServer server;
    private final int port;

    private StandardizeServer(int port) throws TTransportException {
        TServerSocket socket = new TServerSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.port = socket.getServerSocket().getLocalPort();
        this.server = new TThreadPoolServer(new TThreadPoolServer.Args(socket)
                .processor(new GDQStandardize.Processor<>(new StandardizeHandler()))
                .protocolFactory(new TBinaryProtocol.Factory()));
    }

    /**
     * Starts serving in a background thread.
     *
     * @param port the port to listen on; 0 picks a free one (see {@link #getPort()})
     * @return the running server; close() stops it
     */
    public static StandardizeServer start(int port) throws TTransportException {
        StandardizeServer standardizeServer = new StandardizeServer(port);
        Thread thread = new Thread(standardizeServer.server::serve, "standardize-server-" + standardizeServer.port);
        thread.setDaemon(true);
        thread.start();
        return standardizeServer;
    }

    public int getPort() {
        return port;
    }

    @Override
    public void close() {
        server.stop();
    }

    public static void main(String[] args) throws TTransportException {
        StandardizeServer standardizeServer = new StandardizeServer(Integer.getInteger("standardisation.port", 5000));
        System.out.println("GDQ Standardize replacement listening on "
                + InetAddress.getLoopbackAddress().getHostAddress() + ":" + standardizeServer.port);
        standardizeServer.server.serve();
    }
}
