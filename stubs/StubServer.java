/*
 * Stand-in (see README) for the two outside servers that the app talks to and that can't be had
 * here: the login API (https://api.example/hotloginapi.php) and the channel server (http on 8088,
 * 18088 and 80). JDK only; run from the project root: java stubs/StubServer.java
 * Every answer is computed from the request (its Host header, its query) and the data files beside
 * this one: users.txt (user:sha512-hex of the password), channels.txt, categorias.txt, epg.txt,
 * fondos.txt. Images are solid placeholder PNGs drawn from the requested name; streams are a tiny
 * HLS playlist over segment.ts. Host names reach this machine through stubs/hosts
 * (-Djdk.net.hosts.file).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    static final Path DIR = Path.of("stubs");
    static final ZoneId ARGENTINA = ZoneId.of("America/Argentina/Buenos_Aires");
    static final long STARTED = System.currentTimeMillis();

    public static void main(String[] args) throws Exception {
        for (int port : new int[] {8088, 18088, 80}) {
            HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
            server.createContext("/", StubServer::channelServer);
            server.start();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR.resolve("stub-keystore.p12").toFile())) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        HttpsServer login = HttpsServer.create(new InetSocketAddress(443), 0);
        login.setHttpsConfigurator(new HttpsConfigurator(ssl));
        login.createContext("/", StubServer::loginApi);
        login.start();
        System.out.println("stub server: http 8088 18088 80, https 443");
    }

    /** hotloginapi.php: the user and the SHA-512 hex of the password against users.txt. */
    static void loginApi(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String user = q.getOrDefault("username", "");
        String hash = q.getOrDefault("ustoken", "").toLowerCase();
        for (String line : lines("users.txt")) {
            String[] f = line.split(":", 2);
            if (f[0].equals(user) && f[1].equalsIgnoreCase(hash)) {
                send(ex, 200, "application/json", "{\"url\":\"http://tv.example:8088/tvplay/page.php?token=" + token(user) + "\"}");
                return;
            }
        }
        send(ex, 200, "application/json", "{\"error\":\"Usuario o contrase\u00f1a incorrectos\"}");
    }

    static void channelServer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (path.endsWith("/page.php")) {
            send(ex, 200, "application/json", "{\"url\":\"" + base + "/tvplay/canales.php?token=" + q.get("token") + "\"}");
        } else if (path.endsWith("/canales.php")) {
            send(ex, 200, "text/html", "<html><script>var data = JSON.parse('" + channels(base, q.get("token")) + "');</script></html>");
        } else if (path.equals("/APP")) {
            stream(ex, base, q);
        } else if (path.startsWith("/hls/") && path.endsWith(".m3u8")) {
            // A live channel that never ends: one more 1 s segment (the same segment.ts after a
            // discontinuity) for each second since the server started.
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-PLAYLIST-TYPE:EVENT\n");
            for (long n = 0; n <= (System.currentTimeMillis() - STARTED) / 1000 + 3; n++) {
                m3u8.append("#EXT-X-DISCONTINUITY\n#EXTINF:1.0,\n").append(base).append("/hls/segment.ts\n");
            }
            send(ex, 200, "application/vnd.apple.mpegurl", m3u8.toString());
        } else if (path.equals("/hls/segment.ts")) {
            send(ex, 200, "video/mp2t", Files.readAllBytes(DIR.resolve("segment.ts")));
        } else if (path.endsWith("/categorias.php")) {
            List<String> out = new ArrayList<>();
            for (String line : lines("categorias.txt")) {
                String[] f = line.split("\\|");
                out.add("{\"nombre\":\"" + f[0] + "\",\"desde\":" + f[1] + ",\"hasta\":" + f[2] + "}");
            }
            send(ex, 200, "application/json", "[" + String.join(",", out) + "]");
        } else if (path.endsWith("/epg.php")) {
            send(ex, 200, "application/json", epg(q.getOrDefault("idcanal", "")));
        } else if (path.endsWith("/fondos.json")) {
            List<String> lines = lines("fondos.txt");
            List<String> out = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                String[] f = line.split("\\|");
                out.add("{\"id\":\"" + f[0] + "\",\"file\":\"" + f[1] + "\",\"place\":\"" + f[2] + "\",\"location\":\"" + f[3] + "\"}");
            }
            send(ex, 200, "application/json", "{\"version\":" + lines.get(0) + ",\"images\":[" + String.join(",", out) + "]}");
        } else if (path.startsWith("/tvplay/img/")) {
            send(ex, 200, "image/png", png(path.substring(path.lastIndexOf('/') + 1)));
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    /** The channel list of the page: id, nombre, imagen, m3u8 and the Live source on this host. */
    static String channels(String base, String token) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : lines("channels.txt")) {
            String[] f = line.split("\\|");
            out.add("{\"id\":\"" + f[0] + "\",\"nombre\":\"" + f[1] + "\",\"imagen\":\"" + f[2] + "\",\"m3u8\":\"" + f[3]
                    + "\",\"source\":\"" + base + "/Live/" + token + "/" + f[3] + ".m3u8\"}");
        }
        return "[" + String.join(",", out) + "]";
    }

    /** APP?tvplay&item=<m3u8>&token=<token>: the chosen channel's stream and the whole channel list. */
    static void stream(HttpExchange ex, String base, Map<String, String> q) throws IOException {
        String item = q.getOrDefault("item", "");
        String token = q.getOrDefault("token", "");
        String chosen = null;
        List<String> list = new ArrayList<>();
        for (String line : lines("channels.txt")) {
            String[] f = line.split("\\|");
            list.add("{\"numero\":\"" + f[0] + "\",\"name\":\"" + f[1] + "\",\"url\":\"" + base + "/APP?tvplay&item=" + f[3] + "&token=" + token + "\"}");
            if (f[3].equals(item)) {
                chosen = "\"stream\":\"" + base + "/hls/" + f[3] + ".m3u8\",\"numero\":\"" + f[0] + "\",\"title\":\"" + f[1] + "\",\"imagen\":\"" + f[2] + "\"";
            }
        }
        if (chosen == null || token.isEmpty()) {
            send(ex, 404, "application/json", "{\"Items\":[]}");
            return;
        }
        send(ex, 200, "application/json", "{\"Items\":[{" + chosen + ",\"list\":[" + String.join(",", list) + "]}]}");
    }

    /** epg.php?idcanal=N: the programmes of epg.txt (id|minutes from now|minutes long|name|text), timed from now. */
    static String epg(String id) throws IOException {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
        ZonedDateTime now = ZonedDateTime.now(ARGENTINA).withSecond(0).withNano(0);
        List<String> events = new ArrayList<>();
        for (String line : lines("epg.txt")) {
            String[] f = line.split("\\|");
            if (!f[0].equals(id)) {
                continue;
            }
            int minutes = Integer.parseInt(f[2]);
            events.add("{\"start_time\":\"" + now.plusMinutes(Integer.parseInt(f[1])).format(format) + "\",\"duration\":\""
                    + String.format("%02d:%02d:00", minutes / 60, minutes % 60) + "\",\"short_event_descriptor\":{\"event_name\":\""
                    + f[3] + "\",\"text\":\"" + f[4] + "\"}}");
        }
        if (events.isEmpty()) {
            return "[]";
        }
        String tag = id;
        for (String line : lines("channels.txt")) {
            String[] f = line.split("\\|");
            if (f[0].equals(id)) {
                tag = f[1].replace(' ', '_');
                break;
            }
        }
        return "[{\"grilla\":{\"service_information\":{\"service_tag\":\"" + tag + "\"},\"events_section\":{\"event_information\":["
                + String.join(",", events) + "]}}}]";
    }

    /** A 320x180 PNG of one solid colour picked from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String token(String user) {
        return Integer.toHexString(user.hashCode() & 0x7fffffff);
    }

    static List<String> lines(String file) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve(file))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                out.add(line.trim());
            }
        }
        return out;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return out;
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
