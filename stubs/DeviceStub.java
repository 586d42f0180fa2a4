/*
 * DeviceStub: a plain stand-in for the managed device that CLIApp talks to, for trying
 * and testing the program without one. It is not the device and offers none of its CLI:
 * it runs each posted command on this machine with "sh -c" and serves files from a folder.
 *
 *   java stubs/DeviceStub.java PORT WEBROOT [tls]
 *
 * It listens on 127.0.0.1 only. POST /ems/cgi-bin/cliapp_cgi takes the form fields that
 * CLIApp posts and answers the command's output as text/plain; with daemon=true it starts
 * the command without waiting and answers cmd-success-msg (cmd-error-msg when it cannot
 * start it). Any other path answers the file at that path under WEBROOT, else 404; the
 * help page /ems/iosclihelp.html is a blank placeholder when WEBROOT has none. With "tls"
 * it serves HTTPS with a self-signed certificate for 127.0.0.1 and localhost, made at start
 * with keytool; it prints the PKCS12 store that holds it (password "devicestub"), for a
 * client to trust through javax.net.ssl.trustStore.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DeviceStub {

    static final String CGI_PATH = "/ems/cgi-bin/cliapp_cgi";
    static final String HELP_PATH = "/ems/iosclihelp.html";

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Path webRoot = Path.of(args[1]).toAbsolutePath().normalize();
        boolean tls = args.length > 2 && args[2].equals("tls");

        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        HttpServer server;
        if (tls) {
            HttpsServer https = HttpsServer.create(address, 0);
            File store = File.createTempFile("devicestub", ".p12");
            https.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext(store)));
            System.out.println("Trust store: " + store + " (password devicestub)");
            server = https;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().equals(CGI_PATH)
                        && exchange.getRequestMethod().equals("POST")) {
                    runCommand(exchange);
                } else {
                    serveFile(exchange, webRoot);
                }
            } catch (Exception e) {
                e.printStackTrace();
                answer(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("DeviceStub listening on " + (tls ? "https" : "http") + "://127.0.0.1:" + port
                + " serving " + webRoot);
    }

    /** Runs the posted command and answers its output, or starts it for daemon=true. */
    static void runCommand(HttpExchange exchange) throws IOException, InterruptedException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        System.out.println("POST " + CGI_PATH + " " + fields + " Cookie: "
                + exchange.getRequestHeaders().getFirst("Cookie"));

        ProcessBuilder builder = new ProcessBuilder("sh", "-c", fields.getOrDefault("command", ""));
        String reply;
        if ("true".equals(fields.get("daemon"))) {
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true);
            try {
                builder.start();
                reply = fields.getOrDefault("cmd-success-msg", "");
            } catch (IOException e) {
                reply = fields.getOrDefault("cmd-error-msg", "");
            }
        } else {
            Process process = builder.redirectErrorStream(true).start();
            reply = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
        }
        answer(exchange, 200, "text/plain", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers the file at the request's path under the web root, else 404. */
    static void serveFile(HttpExchange exchange, Path webRoot) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        Path file = webRoot.resolve(path.substring(1)).normalize();
        System.out.println(exchange.getRequestMethod() + " " + path);
        if (file.startsWith(webRoot) && Files.isRegularFile(file)) {
            String type = path.endsWith(".html") ? "text/html"
                    : path.endsWith(".jnlp") ? "application/x-java-jnlp-file"
                    : path.endsWith(".jar") ? "application/java-archive" : "text/plain";
            answer(exchange, 200, type, Files.readAllBytes(file));
        } else if (path.equals(HELP_PATH)) {
            answer(exchange, 200, "text/html",
                    "<html><body>Help placeholder of the device stand-in.</body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            answer(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An SSL context with a self-signed certificate that keytool makes now. */
    static SSLContext selfSignedContext(File store) throws Exception {
        store.delete();
        store.deleteOnExit();
        char[] password = "devicestub".toCharArray();
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "device", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "365", "-dname", "CN=localhost",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(password), "-keypass", new String(password))
                .inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
