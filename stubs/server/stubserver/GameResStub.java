/*
 * Stand-in for the H5 game's resource host (https://res.game.example/res/..., the game config's URL_DOMAIN and
 * RESOURCE_PATH): a static file host. Serves the files put into `files` (path to content), 404 for any
 * other path, and counts the requests for each path. Not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameResStub {
    public static final String HOST = "res.game.example";
    public static final Map<String, String> files = new ConcurrentHashMap<>();
    public static final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private GameResStub() {
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        String file = files.get(path);
        if (file == null) StubServer.reply(ex, 404, "not found");
        else StubServer.reply(ex, 200, file);
    }
}
