package com.tencent.qqmusic.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the module and CGI servers the request stack talks to): a plain
 * HTTP server on 127.0.0.1. startAsProxy points the JVM's http(s).proxyHost/proxyPort at it, so
 * the request stack (see the app's network startup) sends every request here instead of to the
 * hosts and addresses the code names. Each reply is built from its request:
 * <ul>
 * <li>a module request ({"comm":{..}, key:{"module","method","param"}, ...}) gets
 * {"code":0,"ts":..,key:{"code":0,"data":..}} where data comes from {@link #moduleData};</li>
 * <li>the login server turns a sign-in code (or, on a key refresh, the user's id) into a user's
 * keys; the profile server answers a profile named after the caller's open id;</li>
 * <li>the lyric server answers each song's lyrics from the files it holds (see {@link #lyricInfo});</li>
 * <li>the song-url server answers a url under /baby-audio/ for each file asked, and such a url gives a
 * second of silent WAV audio;</li>
 * <li>the karaoke servers answer a song's accompaniment, original and MV urls under /ksong/, which give
 * silent WAV audio of the song's length and a short YUV4MPEG2 video, and its lyric from the lyric
 * server's files;</li>
 * <li>the work upload's pre-upload, upload data and publish requests get a bucket, file name and
 * signatures, a media id and a work id;</li>
 * <li>an HTTP DNS query (/d?dn=host) gets this machine's address;</li>
 * <li>under /wns/ (the WNS native stand-in's calls), an anonymous login gets the device's wid, and
 * an HTTP request carried over WNS gets this server's answer to it in HTTP form;</li>
 * <li>any other request gets {"code":0} with its path, query and body echoed.</li>
 * </ul>
 */
public final class LocalBackend {

    private static LocalBackend running;

    /** "path body" of every request answered, in order. */
    private static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    /** The body of the last request to each path, as its bytes. */
    private static final Map<String, byte[]> LAST_BODY = new ConcurrentHashMap<>();

    /** How long a karaoke song (its accompaniment, original and MV) lasts here. */
    private static final int KSONG_SECONDS = 5;

    private final HttpServer server;

    private LocalBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the server once per class loader and returns it. */
    public static synchronized LocalBackend start() {
        if (running == null) {
            try {
                running = new LocalBackend();
            } catch (IOException e) {
                throw new IllegalStateException("local backend can't start", e);
            }
        }
        return running;
    }

    /** Starts the server and makes it the JVM's HTTP and HTTPS proxy (the app's backend setting). */
    public static LocalBackend startAsProxy() {
        LocalBackend backend = start();
        String port = String.valueOf(backend.getPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        return backend;
    }

    public static List<String> received() {
        return RECEIVED;
    }

    public static byte[] lastBody(String path) {
        return LAST_BODY.get(path);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
            byte[] bytes = readAll(exchange.getRequestBody());
            LAST_BODY.put(path, bytes);
            String body = new String(bytes, StandardCharsets.UTF_8);
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            RECEIVED.add(path + " " + body);
            if ("CONNECT".equals(exchange.getRequestMethod())) {
                status = 405;
                reply = "no tunnels".getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/baby-audio/") || path.startsWith("/ksong/")) {
                boolean video = path.startsWith("/ksong/") && path.endsWith(".mp4");
                exchange.getResponseHeaders().set("Content-Type", video ? "video/x-yuv4mpeg" : "audio/wav");
                reply = video ? grayVideo(KSONG_SECONDS)
                        : path.startsWith("/ksong/") ? silentWav(44100, 2, KSONG_SECONDS) : silentWav(8000, 1, 1);
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
                return;
            } else if (path.endsWith("/d") && query.contains("dn=")) {
                reply = "127.0.0.1".getBytes(StandardCharsets.UTF_8);
            } else if ("/wns/wid".equals(path)) {
                reply = wid(body).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/wns/") && body.matches("(?s)[A-Z]+ \\S+ HTTP/1\\.1\r\n.*?\r\n\r\n.*")) {
                reply = httpOverWns(body);
            } else {
                JsonObject json = parseObject(body);
                reply = (json != null && isModuleRequest(json)
                        ? moduleReply(json)
                        : echo(host, path, query, body)).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static boolean isModuleRequest(JsonObject json) {
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getValue().isJsonObject() && entry.getValue().getAsJsonObject().has("module")) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject moduleReply(JsonObject request) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("ts", System.currentTimeMillis());
        JsonObject comm = request.has("comm") && request.get("comm").isJsonObject()
                ? request.getAsJsonObject("comm") : new JsonObject();
        String openId = comm.has("wxopenid") ? comm.get("wxopenid").getAsString() : null;
        for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
            if (!entry.getValue().isJsonObject() || !entry.getValue().getAsJsonObject().has("module")) {
                continue;
            }
            JsonObject item = entry.getValue().getAsJsonObject();
            String module = item.get("module").getAsString();
            String method = item.has("method") ? item.get("method").getAsString() : "";
            JsonObject param = item.has("param") && item.get("param").isJsonObject()
                    ? item.getAsJsonObject("param") : new JsonObject();
            JsonObject itemReply = new JsonObject();
            itemReply.addProperty("code", 0);
            itemReply.add("data", "tme_music.Login.BasicinfoServer".equals(module)
                    ? profile(openId) : moduleData(module, method, param, comm));
            reply.add(entry.getKey(), itemReply);
        }
        return reply;
    }

    /** The data of one module item: what the request asked, answered back. */
    static JsonObject moduleData(String module, String method, JsonObject param, JsonObject comm) {
        if ("tme_music.Login.LoginServer".equals(module)) {
            return loginKeys(param);
        }
        if ("music.baby.SongUrl".equals(module)) {
            return songUrls(param);
        }
        if ("getKSongMedia".equals(method) && param.has("ids")) {
            return ksongMedia(param.getAsJsonArray("ids"));
        }
        if ("GetLyricInfo".equals(method) && param.has("vec_req")) {
            return lyricInfo(param.getAsJsonArray("vec_req"));
        }
        if ("getKLyric".equals(method) && param.has("lyricParam")) {
            return ksongLyrics(param.getAsJsonArray("lyricParam"));
        }
        if ("getKSongMv".equals(method) && param.has("vids")) {
            return ksongMvs(param.getAsJsonArray("vids"));
        }
        if ("music.basicSvr.UgcUpload".equals(module) || "baby.babyUGC.babyKsong".equals(module)) {
            return ugcUpload(method, param);
        }
        JsonObject data = param.deepCopy();
        data.addProperty("module", module);
        data.addProperty("method", method);
        return data;
    }

    /** A karaoke song's media: for each id asked, the accompaniment (kurl) and original (qurl) on this server. */
    private static JsonObject ksongMedia(JsonArray ids) {
        JsonObject kurl = new JsonObject();
        JsonObject qurl = new JsonObject();
        String base = "http://127.0.0.1:" + (running == null ? 0 : running.getPort()) + "/ksong/";
        for (JsonElement id : ids) {
            kurl.addProperty(id.getAsString(), base + id.getAsString() + "_obb.tkm");
            qurl.addProperty(id.getAsString(), base + id.getAsString() + "_ori.tkm");
        }
        JsonObject data = new JsonObject();
        data.add("kurl", kurl);
        data.add("qurl", qurl);
        return data;
    }

    /**
     * The work upload's steps: the pre-upload names the cloud store's bucket (url "bucket.cos.region"),
     * a new file name of the asked extension and its signatures; the upload data gives the file its
     * media id; publishing the work gives it a work id.
     */
    private static JsonObject ugcUpload(String method, JsonObject param) {
        JsonObject data = new JsonObject();
        if ("UgcPreUpload".equals(method)) {
            String fileName = "ugc/" + Long.toHexString(System.nanoTime()) + "."
                    + (param.has("Extension") ? param.get("Extension").getAsString() : "bin");
            data.addProperty("url", "babyugc.cos.local");
            data.addProperty("fileName", fileName);
            data.addProperty("putSign", "put-" + Integer.toHexString(fileName.hashCode()));
            data.addProperty("postSign", "post-" + Integer.toHexString(fileName.hashCode()));
        } else if ("UgcUploadData".equals(method)) {
            data.addProperty("Mid", "mid_" + param.get("FileName").getAsString());
        } else if ("publicKsong".equals(method)) {
            data.addProperty("ugcid", "ugc_" + param.get("fileid").getAsString());
            data.addProperty("msg", "published");
        }
        return data;
    }

    /**
     * A karaoke song's lyric: for each song asked, its QRC and LRC from the files the lyric server
     * answers from (see {@link #lyricInfo}), in the form the app reads them (deflated, as hex); a
     * song without such files gets none.
     */
    private static JsonObject ksongLyrics(JsonArray params) {
        JsonObject lyrics = new JsonObject();
        for (JsonElement param : params) {
            String id = param.getAsJsonObject().get("songid").getAsString();
            JsonObject item = new JsonObject();
            for (String type : new String[]{"qrc", "lrc"}) {
                String hex = lyricHex(id, "." + type);
                if (hex != null) {
                    item.addProperty(type, hex);
                }
            }
            lyrics.add(id, item);
        }
        JsonObject data = new JsonObject();
        data.add("lyricsWithType", lyrics);
        return data;
    }

    /** A karaoke song's MV: for each MV asked, one MP4 stream on this server. */
    private static JsonObject ksongMvs(JsonArray vids) {
        JsonObject data = new JsonObject();
        String base = "http://127.0.0.1:" + (running == null ? 0 : running.getPort()) + "/ksong/";
        for (JsonElement vid : vids) {
            JsonArray urls = new JsonArray();
            urls.add(base + vid.getAsString() + ".mp4");
            JsonObject stream = new JsonObject();
            stream.add("url", urls);
            JsonArray mp4 = new JsonArray();
            mp4.add(stream);
            JsonObject info = new JsonObject();
            info.add("mp4", mp4);
            data.add(vid.getAsString(), info);
        }
        return data;
    }

    /**
     * The lyric server's answer: for each song and lyric type asked, the lyric file it holds in the
     * folder the "backend.lyrics" property names (song id + ".lrc" for type 2, ".qrc" for 3,
     * ".trans.lrc" for 5), as the app reads it: gzip of the hex of the deflated text (this server
     * holds no key, so nothing is encrypted). A lyric it has no file for is sent empty.
     */
    private static JsonObject lyricInfo(JsonArray songs) {
        JsonArray songReplies = new JsonArray();
        for (JsonElement song : songs) {
            JsonObject request = song.getAsJsonObject();
            JsonArray lyrics = new JsonArray();
            for (JsonElement type : request.getAsJsonArray("vec_lyric_req")) {
                int lyricType = type.getAsJsonObject().get("lyric_type").getAsInt();
                JsonArray bytes = new JsonArray();
                for (byte b : lyricFile(request.get("id").getAsString(), lyricType)) {
                    bytes.add(b);
                }
                JsonObject lyric = new JsonObject();
                lyric.addProperty("lyric_type", lyricType);
                lyric.addProperty("timestamp", 0);
                lyric.add("lyric", bytes);
                lyrics.add(lyric);
            }
            JsonObject songReply = new JsonObject();
            songReply.add("id", request.get("id"));
            songReply.add("vec_lyric_rsp", lyrics);
            songReplies.add(songReply);
        }
        JsonObject data = new JsonObject();
        data.addProperty("ret", 0);
        data.add("vec_rsp", songReplies);
        return data;
    }

    private static byte[] lyricFile(String songId, int lyricType) {
        String suffix = lyricType == 2 ? ".lrc" : lyricType == 3 ? ".qrc" : lyricType == 5 ? ".trans.lrc" : null;
        String hex = suffix == null ? null : lyricHex(songId, suffix);
        if (hex == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(out)) {
                gzip.write(hex.getBytes(StandardCharsets.US_ASCII));
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The song's lyric file of that suffix in the "backend.lyrics" folder, deflated as hex; null without one. */
    private static String lyricHex(String songId, String suffix) {
        String folder = System.getProperty("backend.lyrics");
        java.io.File file = folder == null ? null : new java.io.File(folder, songId + suffix);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return deflatedHex(java.nio.file.Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text deflated, as upper-case hex: the form the app reads a lyric in. */
    private static String deflatedHex(byte[] text) {
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(text);
        deflater.finish();
        StringBuilder hex = new StringBuilder();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            int count = deflater.deflate(buffer);
            for (int i = 0; i < count; i++) {
                hex.append(String.format("%02X", buffer[i]));
            }
        }
        deflater.end();
        return hex.toString();
    }

    /** The keys of the user a sign-in code stands for: the same code always gives the same user. */
    private static JsonObject loginKeys(JsonObject param) {
        String uin;
        if (param.has("musicid")) {
            uin = param.get("musicid").getAsString();
        } else {
            String code = param.has("code") ? param.get("code").getAsString() : "";
            uin = String.valueOf(1_000_000_000L + (code.hashCode() & 0x7fffffffL) % 1_000_000_000L);
        }
        JsonObject keys = new JsonObject();
        keys.addProperty("musicKey", uin);
        keys.addProperty("encryptUin", uin);
        keys.addProperty("openId", "openid-" + uin);
        keys.addProperty("wxOpendId", "openid-" + uin);
        keys.addProperty("refreshToken", "refresh-" + uin);
        keys.addProperty("wxRefreshToken", "refresh-" + uin);
        keys.addProperty("wxMusicId", "music-" + uin);
        keys.addProperty("avatar", "avatar-" + uin);
        return keys;
    }

    /** The WNS server's anonymous login: a device's wid, made from its device id (the same id, the same wid). */
    private static JsonObject wid(String deviceId) {
        JsonObject data = new JsonObject();
        data.addProperty("wid", 2_000_000_000L + (deviceId.hashCode() & 0x7fffffffL) % 1_000_000_000L);
        return data;
    }

    /**
     * An HTTP request carried over WNS, answered as this server answers the request it carries,
     * in HTTP form (status line, headers, body): the form the WNS client's HTTP connections read.
     */
    private static byte[] httpOverWns(String request) {
        int headerEnd = request.indexOf("\r\n\r\n");
        String[] lines = request.substring(0, headerEnd).split("\r\n");
        String target = lines[0].split(" ")[1];
        String host = "";
        for (String line : lines) {
            if (line.regionMatches(true, 0, "Host:", 0, 5)) {
                host = line.substring(5).trim();
            }
        }
        String body = request.substring(headerEnd + 4);
        int q = target.indexOf('?');
        JsonObject json = parseObject(body);
        byte[] content = (json != null && isModuleRequest(json)
                ? moduleReply(json)
                : echo(host, q < 0 ? target : target.substring(0, q), q < 0 ? "" : target.substring(q + 1), body))
                .toString().getBytes(StandardCharsets.UTF_8);
        byte[] head = ("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + content.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] reply = java.util.Arrays.copyOf(head, head.length + content.length);
        System.arraycopy(content, 0, reply, head.length, content.length);
        return reply;
    }

    /** A url under /baby-audio/ on the app's first CDN host for each file the request names. */
    private static JsonObject songUrls(JsonObject param) {
        com.google.gson.JsonArray infos = new com.google.gson.JsonArray();
        com.google.gson.JsonArray files = param.has("filename") ? param.getAsJsonArray("filename") : new com.google.gson.JsonArray();
        com.google.gson.JsonArray mids = param.has("songmid") ? param.getAsJsonArray("songmid") : new com.google.gson.JsonArray();
        for (int i = 0; i < files.size(); i++) {
            String file = files.get(i).getAsString();
            JsonObject info = new JsonObject();
            info.addProperty("songmid", i < mids.size() ? mids.get(i).getAsString() : "");
            info.addProperty("filename", file);
            String url = "http://stream.cdn-one.example/baby-audio/" + file;
            info.addProperty("purl", url);
            info.addProperty("wifiurl", url);
            info.addProperty("flowurl", url);
            info.addProperty("result", 0);
            infos.add(info);
        }
        JsonObject data = new JsonObject();
        data.addProperty("retcode", 0);
        data.addProperty("expiration", 80400);
        data.add("midurlinfo", infos);
        return data;
    }

    /**
     * Seconds of silence as 16-bit WAV: the audio a song url leads to (a second, 8 kHz mono), and
     * a karaoke song's accompaniment and original (the song's length, 44.1 kHz stereo).
     */
    private static byte[] silentWav(int sampleRate, int channels, int seconds) {
        int dataSize = sampleRate * channels * 2 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataSize).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return b.array();
    }

    /** A karaoke MV: a grey 16x16 picture a second for that many seconds, as YUV4MPEG2 video. */
    private static byte[] grayVideo(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] frame = new byte[16 * 16 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0x80);
        out.writeBytes("YUV4MPEG2 W16 H16 F1:1 Ip A1:1 C420jpeg\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < seconds; i++) {
            out.writeBytes("FRAME\n".getBytes(StandardCharsets.US_ASCII));
            out.writeBytes(frame);
        }
        return out.toByteArray();
    }

    /** A profile for the user the request's open id (its comm's wxopenid) names. */
    private static JsonObject profile(String openId) {
        JsonObject data = new JsonObject();
        data.addProperty("name", "user " + (openId == null ? "" : openId.replace("openid-", "")));
        data.addProperty("personality", "");
        data.addProperty("wxUnionId", "union-" + openId);
        data.addProperty("gender", 0);
        data.addProperty("birth", 0);
        data.addProperty("wxRefreshToken", "");
        return data;
    }

    private static JsonObject echo(String host, String path, String query, String body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("host", host);
        reply.addProperty("path", path);
        reply.addProperty("query", query);
        reply.addProperty("body", body);
        return reply;
    }

    private static JsonObject parseObject(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
