package backend;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * A plain stand-in for the game's backend servers, which cannot be had here: NRGS, MobileCore,
 * CRM, the asset server (index.json, icon and theme bundles, one plain game package) and the two
 * SignalR hubs. It keeps users, sessions, tokens, balances, XP, bonuses and favourites in memory
 * ({@link Store}) and answers each call that the app's network clients make, in the shapes that
 * their response classes parse, computed from the request. It listens on 127.0.0.1 only: HTTP on
 * {@link #DEFAULT_PORT} (the port that src/main/assets/apiconfig.json names) and the hubs on the
 * next port, or on free ports when started with port 0.
 * <p>
 * Start: {@code java backend.BackendStandIn [port]} on the test class path, or
 * {@link #start(int)} / {@link #shared()} from a test.
 */
public final class BackendStandIn {
    public static final int DEFAULT_PORT = 18080;

    private static BackendStandIn sShared;

    public final Store store = new Store();
    public final SignalRHubs hubs;
    public final SupportApi support;
    private final HttpServer _http;
    private final List<Fault> _faults = new ArrayList<>();

    private BackendStandIn(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        _http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        _http.setExecutor(Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        hubs = new SignalRHubs(store, loopback, port == 0 ? 0 : port + 1);
        support = new SupportApi(this, loopback, port == 0 ? 0 : port + 2);
        mount("/nrgs", new NrgsApi(this));
        mount("/mobilecore", new MobileCoreApi(this));
        mount("/crm", new CrmApi(this));
        mount("/assets", new AssetFiles(this, "/assets"));
        mount("/images", new AssetFiles(this, "/images"));
        _http.start();
    }

    /** Starts a new stand-in; port 0 picks free ports for HTTP and for the hubs. */
    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    /** The one stand-in of this JVM on the default port, started on first use. */
    public static synchronized BackendStandIn shared() throws IOException {
        if (sShared == null) {
            sShared = start(DEFAULT_PORT);
        }
        return sShared;
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("backend stand-in: HTTP " + server.baseUrl() + ", hubs " + server.hubs.baseUrl());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    /** Hands every request below the path to the handler. */
    public void mount(String path, HttpHandler handler) {
        _http.createContext(path, handler);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + _http.getAddress().getPort();
    }

    /**
     * Makes the next {@code times} requests whose path contains {@code pathPart} fail with the
     * given HTTP status, so that tests can reach a client's retry and error paths.
     */
    public synchronized void failNext(String pathPart, int status, int times) {
        _faults.add(new Fault(pathPart, status, times));
    }

    synchronized Api.Reply takeFault(String path) {
        for (Iterator<Fault> it = _faults.iterator(); it.hasNext(); ) {
            Fault fault = it.next();
            if (path.contains(fault.pathPart)) {
                if (--fault.remaining <= 0) {
                    it.remove();
                }
                return Api.Reply.error(fault.status, "StandInFault", "HTTP " + fault.status + " set by failNext");
            }
        }
        return null;
    }

    public void stop() {
        _http.stop(0);
        hubs.stop();
        support.stop();
        synchronized (BackendStandIn.class) {
            if (sShared == this) {
                sShared = null;
            }
        }
    }

    private static final class Fault {
        final String pathPart;
        final int status;
        int remaining;

        Fault(String pathPart, int status, int times) {
            this.pathPart = pathPart;
            this.status = status;
            this.remaining = times;
        }
    }
}
