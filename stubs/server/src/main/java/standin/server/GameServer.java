// Stand-in game server: one port serves GET /config, POST /push and socket.io ("req"/"res", AES-encrypted JSON).
package standin.server;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.engineio.server.JettyWebSocketHandler;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GameServer {

    static final Object LOCK = new Object();
    static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor();
    static String host;
    static int port;
    static String latestVersion;
    static Lobby lobby;
    private static SecretKeySpec key;
    private static IvParameterSpec iv;

    public static void main(String[] args) throws Exception {
        port = Integer.parseInt(env("GAME_SERVER_PORT", "7451"));
        host = env("GAME_HOST", "127.0.0.1");
        latestVersion = env("GAME_LATEST_VERSION", "1.0");
        String k = System.getenv("GAME_KEY"), v = System.getenv("GAME_IV");
        if (k == null || v == null || k.getBytes(StandardCharsets.UTF_8).length != 16 || v.getBytes(StandardCharsets.UTF_8).length != 16) {
            System.err.println("GAME_KEY and GAME_IV must be set, 16 ASCII characters each");
            System.exit(2);
        }
        key = new SecretKeySpec(k.getBytes(StandardCharsets.UTF_8), "AES");
        iv = new IvParameterSpec(v.getBytes(StandardCharsets.UTF_8));
        lobby = new Lobby();

        EngineIoServerOptions options = EngineIoServerOptions.newFromDefault();
        options.setPingInterval(10000);
        options.setPingTimeout(5000);
        EngineIoServer eio = new EngineIoServer(options);
        new SocketIoServer(eio).namespace("/").on("connection", a -> {
            SocketIoSocket s = (SocketIoSocket) a[0];
            log("CONNECT " + s.getId());
            s.on("req", r -> onRequest(s, String.valueOf(r[0])));
            s.on("disconnect", r -> {
                log("DISCONNECT " + s.getId());
                synchronized (LOCK) {
                    lobby.disconnected(s);
                }
            });
        });

        Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        ServletHolder io = new ServletHolder(new WebSocketServlet() {
            @Override
            public void configure(WebSocketServletFactory factory) {
                factory.setCreator((req, resp) -> new JettyWebSocketHandler(eio));
            }

            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws javax.servlet.ServletException, IOException {
                if (req.getHeader("Upgrade") != null) {
                    super.service(req, resp);
                } else {
                    eio.handleRequest(req, resp);
                }
            }
        });
        io.setAsyncSupported(true);
        context.addServlet(io, "/socket.io/*");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                String body = config().toString();
                GameServer.log("CONFIG " + body);
                write(resp, body);
            }
        }), "/config");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                JSONObject body = new JSONObject(new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                String userId = (String) body.remove("user_id");
                int sent;
                synchronized (LOCK) {
                    sent = lobby.push(userId == null ? "" : userId, body);
                }
                GameServer.log("PUSH " + userId + " " + body + " -> " + sent);
                write(resp, new JSONObject().put("sent", sent).toString());
            }
        }), "/push");
        server.setHandler(context);
        server.start();
        System.out.println("READY " + port);
        System.out.flush();
        server.join();
    }

    /**
     * The JSON that SplashScreen.handleConfigResponse reads. An installed version equal to lv
     * connects directly. The one uvInfo entry describes release 1.0: with lv 1.x above it the
     * update is optional, with lv 2.0 or more it is mandatory.
     */
    static JSONObject config() {
        double lv = Double.parseDouble(latestVersion);
        JSONArray ads = new JSONArray()
                .put(Lobby.o("name", "Stand-in Game One", "url", base() + "/img/game1.png", "pn", "org.example.standin.one"))
                .put(Lobby.o("name", "Stand-in Game Two", "url", base() + "/img/game2.png", "pn", "org.example.standin.two"));
        JSONArray variation = new JSONArray();
        for (String[] v : Table.VARIATIONS) {
            variation.put(Lobby.o("id", v[0], "name", v[1], "desc", v[2]));
        }
        return Lobby.o("status_code", 1, "fc", Lobby.FREE_CHIPS, "rvchips", Lobby.INVITE_CHIPS,
                "info", Lobby.o("port", String.valueOf(port), "host", host, "proto", "http", "m_mode", false, "lv", lv,
                        "uvInfo", new JSONArray().put(Lobby.o("ver", 1.0, "uvf", lv >= 2.0)), "ads", ads),
                "ads", ads, "variation", variation);
    }

    static String base() {
        return "http://" + host + ":" + port;
    }

    private static void onRequest(SocketIoSocket s, String text) {
        try {
            JSONObject req = new JSONObject(crypt(Cipher.DECRYPT_MODE, text));
            log("REQ " + s.getId() + " " + req);
            synchronized (LOCK) {
                lobby.handle(s, req.getString("en"), req.optJSONObject("data") == null ? new JSONObject() : req.getJSONObject("data"));
            }
        } catch (Exception e) {
            log("ERROR " + s.getId() + " " + e);
        }
    }

    static void send(SocketIoSocket s, JSONObject res) {
        log("RES " + s.getId() + " " + res);
        try {
            s.send("res", crypt(Cipher.ENCRYPT_MODE, res.toString()));
        } catch (Exception e) {
            log("ERROR " + s.getId() + " " + e);
        }
    }

    static String crypt(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, iv);
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    /** Runs a task later under the state lock. */
    static void later(long millis, Runnable task) {
        TIMER.schedule(() -> {
            synchronized (LOCK) {
                try {
                    task.run();
                } catch (Exception e) {
                    log("ERROR timer " + e);
                }
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    static void log(String line) {
        System.out.println(line);
    }

    private static void write(HttpServletResponse resp, String body) throws IOException {
        resp.setContentType("application/json");
        resp.setCharacterEncoding("UTF-8");
        resp.getWriter().write(body);
    }

    private static String env(String name, String def) {
        String value = System.getenv(name);
        return value == null || value.isEmpty() ? def : value;
    }
}
