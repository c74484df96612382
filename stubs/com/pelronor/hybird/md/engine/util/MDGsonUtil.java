// Stand-in for the hybrid engine's MDGsonUtil: JSON through Gson.
package com.pelronor.hybird.md.engine.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MDGsonUtil {
    private static final Gson GSON = new Gson();

    public static JsonElement mapToJson(Map<String, Object> map) {
        return GSON.toJsonTree(map);
    }

    public static Map<String, Object> jsonToMap(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
