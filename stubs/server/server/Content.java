// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The server's fixed content, read from content.json beside this class: company registry
 * records, news, tenders, class menus and class videos, whose pictures are the stand-in's own
 * (pictures/ beside this class), named at its address ("{base}" in the file) under /image/.
 * Files are read from the class path when they are there, else from stubs/server/server/ under
 * the working directory.
 */
class Content {
    static final String DIR = "stubs/server/server/";
    static final String[] PICTURES = {"menu1.png", "menu2.png", "plain.png"};
    final JsonObject root;

    Content(String base) {
        String text = new String(read("content.json"), StandardCharsets.UTF_8).replace("{base}", base);
        root = new JsonParser().parse(text).getAsJsonObject();
    }

    /** A file beside this class, e.g. "pictures/plain.png". */
    static byte[] read(String name) {
        try (InputStream in = Content.class.getResourceAsStream(name)) {
            return in != null ? in.readAllBytes()
                    : Files.readAllBytes(Paths.get(System.getProperty("user.dir"), DIR + name));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DIR + name, e);
        }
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
