// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The reply envelope {resultCode, resultMsg, page, data, object, responseTime}: lists go in data,
 * single records in object. The app reads only the HTTP status, so resultCode just mirrors it.
 */
class Api {
    static JsonObject ok() {
        return msg("成功");
    }

    static JsonObject msg(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", 200);
        reply.addProperty("resultMsg", message);
        reply.addProperty("responseTime", System.currentTimeMillis());
        return reply;
    }

    static JsonObject data(JsonElement data) {
        JsonObject reply = ok();
        reply.add("data", data);
        return reply;
    }

    static JsonObject object(JsonElement object) {
        JsonObject reply = ok();
        reply.add("object", object);
        return reply;
    }

    static JsonObject error(int status, String message) {
        JsonObject reply = msg(message);
        reply.addProperty("resultCode", status);
        return reply;
    }
}
