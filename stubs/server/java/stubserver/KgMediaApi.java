package stubserver;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The com.kg line's video files, where KgState's video JSON points (/kg/video/file/{id}.mp4): the
 * short clip beside the seed for a video of the state, 404 for another id.
 */
public class KgMediaApi implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        server.route("/kg/video/file/", req -> {
            String id = req.path.substring("/kg/video/file/".length()).replace(".mp4", "");
            return !KgState.get().videos.containsKey(id) ? StubServer.Response.text(404, "no video " + id)
                    : new StubServer.Response(200, "video/mp4", Files.readAllBytes(
                    Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json")).resolveSibling("clip.mp4")));
        });
    }

    @Override
    public void reset(JsonObject seed) {
    }
}
