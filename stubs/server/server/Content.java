// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The server's fixed content, read from content.json beside this class: company registry
 * records, news, tenders, class menus and class videos. Read from the class path when the file
 * is there, else from stubs/server/server/content.json under the working directory.
 */
class Content {
    static final String FILE = "stubs/server/server/content.json";
    final JsonObject root;

    Content() {
        try (InputStream in = open()) {
            root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + FILE, e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = Content.class.getResourceAsStream("content.json");
        if (in != null) {
            return in;
        }
        Path path = Paths.get(System.getProperty("user.dir"), FILE);
        return Files.newInputStream(path);
    }

    JsonArray list(String name) {
        return root.getAsJsonArray(name);
    }

    /** The registry record of a company by its registry id (a customer's tianyancha_id), or null. */
    JsonObject findBaseInfo(String id) {
        for (JsonElement e : list("companies")) {
            if (Store.str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject baseInfo(String id) {
        JsonObject info = findBaseInfo(id);
        if (info == null) {
            throw new ApiError(404, "no company " + id);
        }
        return info;
    }
}
