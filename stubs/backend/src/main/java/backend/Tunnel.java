/*
 * Stand-in for the app's servers: the https side of the proxy. An outside SDK that calls an https host (Qiniu's
 * uc.qbox.me) reaches it through https.proxyHost/https.proxyPort: each CONNECT is answered, TLS ends here with a
 * certificate for those hosts (made once with the JDK's keytool; the test JVM trusts that key store), and the plain
 * HTTP inside is handed on to the stand-in's own server, which answers by path.
 */
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

class Tunnel {

    static final String HOSTS = "dns:uc.qbox.me", PASSWORD = "standin";
    private static String keyStore;

    private final ServerSocket serverSocket;
    private final SSLContext tls;
    private final int httpPort;

    private Tunnel(int httpPort) throws Exception {
        this.httpPort = httpPort;
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    static Tunnel start(int httpPort) throws IOException {
        try {
            Tunnel tunnel = new Tunnel(httpPort);
            daemon(tunnel::accept);
            return tunnel;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    /** The PKCS12 key store with the certificate for HOSTS, made with keytool on first use. */
    static synchronized String keyStore() throws IOException {
        if (keyStore == null) {
            File file = new File(System.getProperty("java.io.tmpdir"), "backend-standin-" + ProcessHandle.current().pid() + ".p12");
            file.delete();
            file.deleteOnExit();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend stand-in", "-ext", "SAN=" + HOSTS,
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            try {
                if (process.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            keyStore = file.getPath();
        }
        return keyStore;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the CONNECT, ends TLS and pipes the plain bytes to and from the stand-in's server. */
    private void tunnel(Socket client) {
        try (Socket plain = client) {
            InputStream in = client.getInputStream();
            for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) >= 0; ) {
                last = (last << 8) | c;
            }
            // The 200 is sent before any onward connection is made, whereas a real proxy sends it
            // only once the named host has been reached. A client therefore learns that httpPort
            // is not answering only when its TLS exchange fails.
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), false);
            secure.setUseClientMode(false);
            try (Socket server = new Socket("127.0.0.1", httpPort)) {
                daemon(() -> pipe(secure, server));
                pipe(server, secure);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "backend-tunnel");
        thread.setDaemon(true);
        thread.start();
    }
}
