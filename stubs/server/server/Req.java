// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One parsed request: the query string, the text fields of a form or multipart body, and the
 * files of a multipart body. Missing or malformed input throws ApiError(400).
 */
class Req {
    final String method;
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    Req(String method, String path, String rawQuery, String contentType, byte[] body) {
        this.method = method;
        this.path = path;
        // The app appends query values without encoding, so a "+" is taken as itself.
        if (rawQuery != null) {
            putPairs(rawQuery.replace("+", "%2B"));
        }
        if (contentType == null || body.length == 0) {
            return;
        }
        String type = contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            putPairs(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            parseMultipart(contentType, body);
        }
    }

    private void putPairs(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            throw new ApiError(400, "bad encoding: " + s);
        }
    }

    /** Parts are read as bytes; "name" and "filename" come from each part's Content-Disposition. */
    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                boundary = piece.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new ApiError(400, "multipart without boundary");
        }
        // ISO-8859-1 maps each byte to one char, so indexes found in the string are byte offsets.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                throw new ApiError(400, "unterminated multipart body");
            }
            String part = all.substring(start, next);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                String headers = part.substring(0, headerEnd);
                byte[] content = part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, content);
                        params.put(name, fileName);
                    } else {
                        params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next + 2;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) {
                    return piece.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    /** A required parameter; absent or blank gives 400. */
    String str(String name) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(400, "missing parameter " + name);
        }
        return value.trim();
    }

    /** An optional parameter, or def when absent. */
    String opt(String name, String def) {
        String value = params.get(name);
        return value == null ? def : value.trim();
    }

    int integer(String name) {
        return Store.toInt(str(name), name);
    }

    /** A form field holding a JSON object. */
    JsonObject json(String name) {
        JsonElement element = parse(name);
        if (!element.isJsonObject()) {
            throw new ApiError(400, name + " is not a JSON object");
        }
        return element.getAsJsonObject();
    }

    /** A parameter holding a JSON array such as "[12,34]". */
    JsonArray array(String name) {
        JsonElement element = parse(name);
        if (!element.isJsonArray()) {
            throw new ApiError(400, name + " is not a JSON array");
        }
        return element.getAsJsonArray();
    }

    private JsonElement parse(String name) {
        try {
            return new JsonParser().parse(str(name));
        } catch (JsonParseException e) {
            throw new ApiError(400, name + " is not valid JSON");
        }
    }
}
