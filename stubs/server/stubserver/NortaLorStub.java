/*
 * Stand-in for the NortaLor report server (https://report.analytics.example/sync_json/{appid}/{appkey}/{mode}/{crc}).
 * Checks the app id and key and the CRC32 of the body, decodes the base64 body into the JSON array of
 * events and keeps them for tests to read. Not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public final class NortaLorStub {
    /** Registered apps: app id to app key (the manifest's meta-data). */
    public static final Map<String, String> apps = new ConcurrentHashMap<>(Map.of("nl_app_1001", "nl_key_5f2c9e"));

    /** One accepted upload. */
    public static final class Upload {
        public final String appId, mode;
        public final JSONArray events;

        Upload(String appId, String mode, JSONArray events) {
            this.appId = appId;
            this.mode = mode;
            this.events = events;
        }
    }

    /** Uploads accepted so far, oldest first. */
    public static final List<Upload> uploads = new ArrayList<>();

    private NortaLorStub() {
    }

    static void handle(HttpExchange ex) throws IOException {
        String[] part = ex.getRequestURI().getPath().split("/");
        String body = StubServer.body(ex);
        // "", "sync_json", appid, appkey, mode, crc
        if (part.length != 6 || !"POST".equals(ex.getRequestMethod())) {
            StubServer.reply(ex, 400, "{\"code\":400,\"msg\":\"bad request\"}");
            return;
        }
        if (!part[3].equals(apps.get(part[2]))) {
            StubServer.reply(ex, 403, "{\"code\":403,\"msg\":\"unknown app\"}");
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(body.getBytes(StandardCharsets.UTF_8));
        if (!part[5].equals(String.valueOf(crc.getValue()))) {
            StubServer.reply(ex, 400, "{\"code\":400,\"msg\":\"crc mismatch\"}");
            return;
        }
        JSONArray events;
        try {
            events = new JSONArray(new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8));
        } catch (Exception e) {
            StubServer.reply(ex, 400, "{\"code\":400,\"msg\":\"bad data\"}");
            return;
        }
        synchronized (uploads) {
            uploads.add(new Upload(part[2], part[4], events));
        }
        try {
            StubServer.reply(ex, 200, new JSONObject().put("code", 0).put("msg", "ok").put("count", events.length()).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
