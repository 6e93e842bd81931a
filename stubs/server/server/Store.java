// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The server's memory: named tables of JSON records plus an id counter per table. Records keep
 * the field names the replies use, so a read is a filter over what the writes stored. All access
 * happens under the server's single lock.
 */
class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    /** Verification codes last issued, by phone number. */
    final Map<String, String> codes = new HashMap<>();
    /** Phones whose last code was issued for binding. */
    final Set<String> binding = new HashSet<>();
    /** Uploaded images and the stand-in's own pictures (Content.PICTURES), by file name. */
    final Map<String, byte[]> images = new HashMap<>();

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    int newId(String table) {
        int id = ids.getOrDefault(table, 0) + 1;
        ids.put(table, id);
        return id;
    }

    /** Records whose field equals value, compared as text so 12 and "12" match. */
    List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (str(row, field).equals(String.valueOf(value))) {
                out.add(row);
            }
        }
        return out;
    }

    JsonObject find(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Like find, but a missing record is a 404 for the app's Error path. */
    JsonObject get(String table, String field, Object value) {
        JsonObject row = find(table, field, value);
        if (row == null) {
            throw new ApiError(404, "no " + table + " with " + field + "=" + value);
        }
        return row;
    }

    void removeWhere(String table, String field, Object value) {
        table(table).removeAll(where(table, field, value));
    }

    static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int toInt(String value, String name) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " is not a number: " + value);
        }
    }

    static int num(JsonObject row, String field) {
        String s = str(row, field);
        return s.isEmpty() ? 0 : toInt(s, field);
    }

    static double dbl(JsonObject row, String field) {
        String s = str(row, field);
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new ApiError(400, field + " is not a number: " + s);
        }
    }

    /**
     * The server's spelling of a field the app sends in upper case: the leading capitals are
     * lowered, so "OT_ID" is read back as "ot_ID", "UC_Leads" as "uc_Leads", "MTI_X" as "mti_X".
     */
    static String lowerLead(String key) {
        int i = 0;
        while (i < key.length() && Character.isUpperCase(key.charAt(i))) {
            i++;
        }
        return key.substring(0, i).toLowerCase() + key.substring(i);
    }

    /** A copy of a sent object with every key in the server's spelling (see lowerLead). */
    static JsonObject lowered(JsonObject sent) {
        JsonObject out = new JsonObject();
        for (Entry<String, JsonElement> e : sent.entrySet()) {
            out.add(lowerLead(e.getKey()), e.getValue());
        }
        return out;
    }

    static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray out = new JsonArray();
        for (JsonElement row : rows) {
            out.add(row);
        }
        return out;
    }

    static JsonPrimitive text(Object value) {
        return new JsonPrimitive(String.valueOf(value));
    }
}
