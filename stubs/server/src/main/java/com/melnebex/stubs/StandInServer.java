// Stand-in server (tests only): replaces the SDK's and the app's HTTPS backends with a JDK HttpsServer on port 443 of the
// loopback address the hosts file maps the hosts to (127.0.0.1 in stubs/hosts).
package com.melnebex.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    public static final String SDK_HOST = "service.melnebex.com";
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    private static final List<Routes> ROUTES = List.of(
            new CoreRoutes(),
            new ChallengeRoutes(),
            new CoachingRoutes(),
            new AchievementRoutes(),
            new VehicleRoutes(),
            new DriverDataRoutes(),
            new TripAnalysisRoutes(),
            new AppRoutes(),
            new AppTripRoutes()
    );

    private static final StandInState STATE = new StandInState(Paths.get("stubs", "server", "drivers.json"));
    private static HttpsServer server;

    private StandInServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        Router router = new Router();
        for (Routes routes : ROUTES) {
            routes.register(router);
        }
        try {
            HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(SDK_HOST), 443), 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            httpsServer.createContext("/", exchange -> router.dispatch(exchange, STATE));
            httpsServer.start();
            server = httpsServer;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("The stand-in server cannot listen on port 443 of " + SDK_HOST, e);
        }
    }

    /** Stops listening, as an outage would; start() listens again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static StandInState state() {
        return STATE;
    }

    /** The key store is the trust store the JVM is given (-Djavax.net.ssl.trustStore), made by keytool during the build. */
    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore", "target/standin.jks")), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }
}
