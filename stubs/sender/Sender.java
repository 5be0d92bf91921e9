/*
 * Stand-in for the sender web page (not served here), for runs of the app only.
 * It serves what the receiver asks a sender for: /web-receiver/discover.gif, /web-receiver-io/connect,
 * request-connection, longPoll (hands out queued commands) and the report endpoints (printed), answers
 * SSDP M-SEARCH for the receiver's search target, sends NOTIFY alive/byebye, and serves media it makes
 * itself (WAV tone, PNG images, WebVTT; MP4, HLS and DASH when ffmpeg is installed).
 * Run: java stubs/sender/Sender.java [--bind ADDR] [--port 30001] [--iface eth0] [--name NAME] [--wait SECONDS]
 *   [--https PORT --trust FILE]  (also serves HTTPS as media.example, the demo video's host, with a certificate
 *   it makes with keytool, and writes a PKCS12 trust store holding it, password changeit, to FILE)
 * SSDP runs only when --iface holds --bind inside the test network 10.77.0.0/24 (see ./start).
 * Console lines: load <url|file> [mime] | {json} | cmd <name> [key=value ...] | connect | status N | alive |
 * byebye | media | quit
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.security.KeyStore;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Sender {
    /**
     * The only search target this sender answers and announces; an M-SEARCH for any other ST
     * except ssdp:all is ignored.
     */
    static final String ST = "urn:garvelin.com:service:WVCReceiver:1";
    /**
     * The standard SSDP multicast group and port.
     */
    static final InetSocketAddress GROUP = new InetSocketAddress("239.255.255.250", 1900);
    /**
     * base and uuid are set in main() from bind and port.
     */
    static String bind = "127.0.0.1", iface = "eth0", name = "Stand-in Sender", base, uuid;
    static int port = 30001, httpsPort;
    static String trust;
    static long waitMs = 20000;
    /**
     * HTTP status for request-connection, set by the console line "status N"; volatile because the
     * console thread writes it and the HTTP threads read it.
     */
    static volatile int status = 200;
    /**
     * One-shot flag: the console's "connect" sets it, and the next /connect consumes it, both
     * under connectLock.
     */
    static volatile boolean connectNext;
    static final Object connectLock = new Object();
    /**
     * JSON commands from the console; each one is handed to exactly one longPoll.
     */
    static final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    /**
     * Request path to response bytes; a TreeMap, so listMedia() prints in path order.
     */
    static final Map<String, byte[]> files = new TreeMap<>();
    /**
     * Null while SSDP is off, which notify() checks.
     */
    static MulticastSocket ssdp;

    static void out(String s) { System.out.println("sender: " + s); System.out.flush(); }

    public static void main(String[] a) throws Exception {
        // Options come in pairs; a trailing option with no value is ignored by the i + 1 bound,
        // and --wait takes fractions (0.5 gives 500 ms).
        for (int i = 0; i + 1 < a.length; i += 2) switch (a[i]) {
            case "--bind" -> bind = a[i + 1];
            case "--port" -> port = Integer.parseInt(a[i + 1]);
            case "--iface" -> iface = a[i + 1];
            case "--name" -> name = a[i + 1];
            case "--https" -> httpsPort = Integer.parseInt(a[i + 1]);
            case "--trust" -> trust = a[i + 1];
            case "--wait" -> waitMs = (long) (Double.parseDouble(a[i + 1]) * 1000);
            default -> throw new IllegalArgumentException("unknown option " + a[i]);
        }
        base = "http://" + bind + ":" + port;
        // The uuid is name-based on the base URL, so the same bind and port give the same uuid on
        // every run.
        uuid = UUID.nameUUIDFromBytes(base.getBytes(StandardCharsets.UTF_8)).toString();
        // Media are made before the servers start, so every listed path exists from the first
        // request on.
        makeMedia();
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, port), 50);
        http.createContext("/", Sender::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        if (httpsPort > 0) https();
        out("serving " + base + " (" + name + ", uuid " + uuid + "), long-poll wait " + waitMs + " ms");
        listMedia();
        startSsdp();
        // The console keeps the main thread busy; the servers run on their own pools.
        console();
    }

    // ---- HTTP ----
    static void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), m = x.getRequestMethod();
        // The request body is read in full before answering, and only for the log line.
        byte[] in = x.getRequestBody().readAllBytes();
        String body = new String(in, StandardCharsets.UTF_8).trim();
        String range = x.getRequestHeaders().getFirst("Range");
        out(m + " " + x.getRequestURI() + (range != null ? " Range: " + range : "") + (body.isEmpty() ? "" : " " + body));
        try {
            // "/web-receiver-io/" is 17 characters long, so io() gets just the endpoint name, such
            // as "connect"; Range is honoured only for files.
            if (path.startsWith("/web-receiver-io/")) io(x, path.substring(17));
            else if (path.equals("/web-receiver/discover.gif")) send(x, 200, "image/gif", GIF, null);
            else if (files.containsKey(path)) send(x, 200, mime(path), files.get(path), range);
            else send(x, 404, "text/plain", "not found\n".getBytes(), null);
        } catch (InterruptedException e) {
            // An interrupted wait in connect or longPoll is answered with an empty 500.
            send(x, 500, "text/plain", new byte[0], null);
        }
    }

    static void https() throws Exception {
        Path d = Files.createTempDirectory("sender-tls");
        String ks = d.resolve("key.p12").toString(), crt = d.resolve("media.crt").toString(), pw = "changeit";
        // The trust store is deleted first because keytool -importcert refuses an alias that the
        // store already holds.
        Files.deleteIfExists(Paths.get(trust));
        for (String c : new String[] {
                "-genkeypair -alias media -keyalg RSA -keysize 2048 -validity 7 -dname CN=media.example -ext SAN=dns:media.example -keystore " + ks,
                "-exportcert -alias media -keystore " + ks + " -file " + crt,
                "-importcert -noprompt -alias media -file " + crt + " -keystore " + trust}) {
            List<String> cmd = new ArrayList<>(List.of("keytool", "-storepass", pw, "-storetype", "PKCS12"));
            cmd.addAll(List.of(c.split(" ")));
            // keytool's output is discarded; a non-zero exit stops startup with the failing step
            // in the message.
            if (new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() != 0)
                throw new IOException("keytool failed: " + c);
        }
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { k.load(in, pw.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, pw.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are given: no client certificates are asked for, and the default
        // random source is used.
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", Sender::handle);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        // The demo path exists only when ffmpeg made the MP4, and it shares the same bytes; the
        // HTTPS server uses the same handler, so every other file is reachable over HTTPS too.
        if (files.containsKey("/media/video.mp4")) files.put("/demo_videos/trailer.mp4", files.get("/media/video.mp4"));
        out("serving https://media.example:" + httpsPort + "/demo_videos/trailer.mp4 on " + bind + ", trust store " + trust);
    }

    static void io(HttpExchange x, String what) throws IOException, InterruptedException {
        switch (what) {
            case "connect" -> {
                boolean go;
                synchronized (connectLock) {
                    long end = System.currentTimeMillis() + waitMs;
                    // The loop guards against early wakeups and waits only for the time left;
                    // Math.max(1, …) matters because wait(0) would wait with no limit. Without a
                    // console "connect" within waitMs the answer is {}.
                    while (!connectNext && System.currentTimeMillis() < end)
                        connectLock.wait(Math.max(1, end - System.currentTimeMillis()));
                    go = connectNext;
                    connectNext = false;
                }
                String ans = go ? "{\"action\":\"connectToSender\"}" : "{}";
                if (go) out("connect answered " + ans);
                send(x, 200, "application/json", ans.getBytes(), null);
            }
            case "request-connection" -> {
                out("request-connection answered " + status);
                send(x, status, "application/json", new byte[0], null);
            }
            case "longPoll" -> {
                // Blocks up to waitMs; with nothing queued the answer is an empty 200.
                String c = commands.poll(waitMs, TimeUnit.MILLISECONDS);
                if (c != null) out("longPoll handed out " + c);
                send(x, 200, "application/json", c == null ? new byte[0] : c.getBytes(StandardCharsets.UTF_8), null);
            }
            case "state", "media", "position", "volume", "error", "deviceInfo", "playNext", "playPrevious", "disconnect" ->
                send(x, 200, "application/json", new byte[0], null);
            default -> send(x, 404, "text/plain", new byte[0], null);
        }
    }

    static void send(HttpExchange x, int code, String type, byte[] b, String range) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        int from = 0, to = b.length - 1;
        if (code == 200 && b.length > 0) x.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (code == 200 && range != null && range.startsWith("bytes=")) {
            // For 1000 bytes, "bytes=100-199" gives from 100, to 199, status 206, Content-Range
            // bytes 100-199/1000 and 100 bytes; "bytes=500-" keeps to at 999.
            String[] r = range.substring(6).split("-", -1);
            if (!r[0].isEmpty()) from = Integer.parseInt(r[0].trim());
            if (r.length > 1 && !r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1].trim()));
            // An empty range is answered with 416 and no body.
            if (from > to) {
                x.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                x.sendResponseHeaders(416, -1);
                x.close();
                return;
            }
            code = 206;
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        int n = to - from + 1;
        boolean head = x.getRequestMethod().equals("HEAD");
        // A length of -1 tells HttpExchange there is no body, which covers HEAD and empty answers.
        x.sendResponseHeaders(code, head || n == 0 ? -1 : n);
        // The host's audio output plays what it gets at once, so the tone goes out at its own pace.
        int step = type.equals("audio/wav") ? 4410 : Math.max(n, 1);
        for (int o = 0; !head && o < n; o += step) {
            x.getResponseBody().write(b, from + o, Math.min(step, n - o));
            if (step < n) pause(100);
        }
        x.close();
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    static String mime(String p) {
        // The text after the last dot; a path with no dot yields the whole path, which falls to
        // octet-stream.
        String e = p.substring(p.lastIndexOf('.') + 1);
        return switch (e) {
            case "wav" -> "audio/wav"; case "mp3" -> "audio/mpeg"; case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg"; case "gif" -> "image/gif"; case "webm" -> "video/webm"; case "vtt" -> "text/vtt";
            case "mp4" -> "video/mp4"; case "m3u8" -> "application/x-mpegURL"; case "ts" -> "video/mp2t";
            case "mpd" -> "application/dash+xml"; case "m4s" -> "video/iso.segment";
            default -> "application/octet-stream";
        };
    }

    // ---- media it makes itself ----
    static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

    static void makeMedia() throws Exception {
        // A 30 s, 440 Hz mono 16-bit PCM tone at 22050 Hz: a 44-byte header, then 22050 × 30 × 2 =
        // 1,323,000 data bytes; the RIFF size is 36 plus the data size.
        int rate = 22050, secs = 30;
        ByteBuffer w = ByteBuffer.allocate(44 + rate * secs * 2).order(ByteOrder.LITTLE_ENDIAN);
        w.put("RIFF".getBytes()).putInt(36 + rate * secs * 2).put("WAVEfmt ".getBytes()).putInt(16)
            .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
            .putShort((short) 16).put("data".getBytes()).putInt(rate * secs * 2);
        // An amplitude of 8000 stays well inside the 16-bit range of ±32767.
        for (int i = 0; i < rate * secs; i++) w.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        files.put("/media/tone.wav", w.array());
        files.put("/media/wide.png", png(3000, 1200, Color.BLUE, Color.YELLOW));
        files.put("/media/small.png", png(400, 300, Color.GREEN, Color.RED));
        files.put("/icon.png", png(64, 64, Color.ORANGE, Color.WHITE));
        StringBuilder vtt = new StringBuilder("WEBVTT\n\n");
        for (int s = 0; s < 30; s += 5)
            vtt.append(String.format("00:00:%02d.000 --> 00:00:%02d.500\nSubtitle line %d\n\n", s, s + 4, s / 5 + 1));
        files.put("/media/subs.vtt", vtt.toString().getBytes(StandardCharsets.UTF_8));
        Path dir = Files.createTempDirectory("sender-media");
        String mp4 = dir.resolve("video.mp4").toString();
        // A 20 s test pattern with a 440 Hz tone; -g 50 at 25 fps puts a keyframe every 2 s, so
        // the 4 s HLS and DASH segments can start on keyframes. Without ffmpeg, only the WAV, PNG
        // and VTT files are served.
        if (!ffmpeg("-f", "lavfi", "-i", "testsrc=size=640x360:rate=25", "-f", "lavfi", "-i", "sine=frequency=440",
                "-t", "20", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-g", "50", "-c:a", "aac", "-shortest", mp4)) {
            out("ffmpeg is missing or failed: no MP4, HLS or DASH media (apt-get install ffmpeg)");
            return;
        }
        Files.createDirectories(dir.resolve("hls"));
        Files.createDirectories(dir.resolve("dash"));
        // The HLS and DASH results are not checked; whatever files they leave are served.
        ffmpeg("-i", mp4, "-c", "copy", "-f", "hls", "-hls_time", "4", "-hls_playlist_type", "vod",
            dir.resolve("hls/index.m3u8").toString());
        ffmpeg("-i", mp4, "-c", "copy", "-f", "dash", "-seg_duration", "4", "-use_timeline", "0",
            dir.resolve("dash/manifest.mpd").toString());
        try (var s = Files.walk(dir)) {
            // Every file under the temp folder is served under /media/ with its relative path,
            // such as /media/hls/index.m3u8, and /media/video.mp4 is the key https() copies.
            for (Path p : s.filter(Files::isRegularFile).toList())
                files.put("/media/" + dir.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
        }
        try (var s = Files.walk(dir)) {
            // The bytes are already in memory; reverse order deletes children before their
            // folders.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    static byte[] png(int w, int h, Color bg, Color fg) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        g.setColor(fg);
        // For 400x300: an oval at (50, 37) of 150x225, and a black box at (250, 75) of 100x150.
        g.fillOval(w / 8, h / 8, w * 3 / 8, h * 3 / 4);
        g.setColor(Color.BLACK);
        g.fillRect(w * 5 / 8, h / 4, w / 4, h / 2);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    static boolean ffmpeg(String... args) {
        // -y overwrites existing output without asking; the result is false on a non-zero exit or
        // when ffmpeg cannot be started.
        List<String> c = new ArrayList<>(List.of("ffmpeg", "-loglevel", "error", "-y"));
        c.addAll(List.of(args));
        try {
            Process p = new ProcessBuilder(c).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return p.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    static void listMedia() {
        for (String p : files.keySet())
            if (!p.matches(".*\\.(ts|m4s)$") && !p.contains("init-")) out("serves " + base + p + " (" + mime(p) + ")");
    }

    // ---- SSDP ----
    static void startSsdp() {
        try {
            NetworkInterface ni = NetworkInterface.getByName(iface);
            InetAddress me = InetAddress.getByName(bind);
            // SSDP needs the named interface to hold the bind address inside 10.77.0.x; otherwise
            // only the HTTP side runs.
            if (ni == null || !Collections.list(ni.getInetAddresses()).contains(me) || !bind.startsWith("10.77.0.")) {
                out("SSDP off: " + iface + " does not hold " + bind + " in the test network 10.77.0.0/24");
                return;
            }
            ssdp = new MulticastSocket(1900);
            ssdp.setNetworkInterface(ni);
            // TTL 1 keeps the multicast on the local link.
            ssdp.setTimeToLive(1);
            ssdp.joinGroup(GROUP, ni);
            Thread t = new Thread(Sender::ssdpLoop);
            // A daemon thread, so it never keeps the JVM alive on its own.
            t.setDaemon(true);
            t.start();
            out("SSDP joined " + GROUP + " on " + iface);
            notify("ssdp:alive");
        } catch (IOException e) {
            out("SSDP failed: " + e);
        }
    }

    static void ssdpLoop() {
        byte[] buf = new byte[4096];
        while (true) try {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            ssdp.receive(p);
            String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            // Everything but searches, NOTIFYs included, is skipped.
            if (!msg.startsWith("M-SEARCH")) continue;
            String st = "";
            for (String l : msg.split("\r?\n"))
                if (l.toUpperCase(Locale.ROOT).startsWith("ST:")) st = l.substring(3).trim();
            out("SSDP M-SEARCH from " + p.getSocketAddress() + " ST: " + st);
            if (!st.equals(ST) && !st.equals("ssdp:all")) continue;
            String r = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n" + "ST: " + ST + "\r\n" + ids();
            byte[] b = r.getBytes(StandardCharsets.UTF_8);
            // The reply is unicast to the address the search came from.
            ssdp.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
            out("SSDP replied to " + p.getSocketAddress());
        } catch (IOException e) {
            // A closed socket ends the loop; any other error is logged and receiving goes on.
            if (ssdp.isClosed()) return;
            out("SSDP error: " + e);
        }
    }

    static String ids() {
        // The header block shared by the search reply and the alive NOTIFY; the trailing blank
        // line ends the message.
        return "USN: uuid:" + uuid + "::" + ST + "\r\nLOCATION: " + base + "\r\nSERVER: Sender-stand-in/1.0\r\nX-NAME: " + name
            + "\r\nX-ICON: " + base + "/icon.png\r\n\r\n";
    }

    static void notify(String nts) throws IOException {
        if (ssdp == null) {
            out("SSDP is off: no NOTIFY sent");
            return;
        }
        String m = "NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nNT: " + ST + "\r\nNTS: " + nts + "\r\n"
            + (nts.equals("ssdp:alive") ? "CACHE-CONTROL: max-age=1800\r\n" + ids() : "USN: uuid:" + uuid + "::" + ST + "\r\n\r\n");
        byte[] b = m.getBytes(StandardCharsets.UTF_8);
        ssdp.send(new DatagramPacket(b, b.length, GROUP));
        out("SSDP NOTIFY " + nts + " sent");
    }

    // ---- console ----
    static void console() throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String l; (l = r.readLine()) != null; ) {
            l = l.trim();
            if (l.isEmpty()) continue;
            String[] w = l.split("\\s+");
            switch (w[0]) {
                // Exits the whole JVM, servers included.
                case "quit" -> { out("bye"); System.exit(0); }
                case "connect" -> {
                    synchronized (connectLock) { connectNext = true; connectLock.notifyAll(); }
                    out("next /connect answer: {\"action\":\"connectToSender\"}");
                }
                case "status" -> { status = Integer.parseInt(w[1]); out("request-connection will answer " + status); }
                case "alive" -> notify("ssdp:alive");
                case "byebye" -> notify("ssdp:byebye");
                case "media" -> listMedia();
                // load needs w[1]; an optional second word overrides the MIME type.
                case "load" -> queue(load(w[1], w.length > 2 ? w[2] : null));
                case "cmd" -> {
                    // "cmd seek position=12.5 paused=true title=x" queues
                    // {"cmd":"seek","position":12.5,"paused":true,"title":"x"}: numbers and
                    // booleans go in bare, other values are quoted with inner quotes escaped, and
                    // a key with no "=" gets "".
                    StringBuilder j = new StringBuilder("{\"cmd\":\"" + w[1] + "\"");
                    for (int i = 2; i < w.length; i++) {
                        String[] kv = w[i].split("=", 2);
                        String v = kv.length > 1 ? kv[1] : "";
                        j.append(",\"").append(kv[0]).append("\":")
                            .append(v.matches("-?\\d+(\\.\\d+)?|true|false") ? v : "\"" + v.replace("\"", "\\\"") + "\"");
                    }
                    queue(j.append('}').toString());
                }
                default -> {
                    // A line that starts with "{" is queued as it stands, with no parsing.
                    if (l.startsWith("{")) queue(l);
                    else out("unknown console line: " + l);
                }
            }
        }
        // At the end of stdin the main thread joins itself, which never returns, so the servers
        // keep serving.
        Thread.currentThread().join();
    }

    static void queue(String json) {
        commands.add(json);
        out("queued " + json);
    }

    static String load(String url, String mime) {
        // "tone.wav" becomes base + /media/tone.wav, "/icon.png" becomes base + /icon.png, and a
        // full URL is kept as given.
        if (!url.contains("://")) url = base + (url.startsWith("/") ? "" : "/media/") + url;
        String p = URI.create(url).getPath();
        if (mime == null) mime = p == null ? "video/mp4" : mime(p);
        String media = mime.startsWith("image/") ? "image" : mime.startsWith("audio/") ? "audio" : "video";
        return "{\"cmd\":\"loadMedia\",\"media\":\"" + media + "\",\"url\":\"" + url + "\",\"mimeType\":\"" + mime
            + "\",\"position\":0}";
    }
}
