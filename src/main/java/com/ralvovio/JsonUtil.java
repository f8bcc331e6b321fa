/*
 * Thin fastjson wrappers; the two readers map null or empty text to null instead of parsing it.
 */
package com.ralvovio;

import com.alibaba.fastjson.JSON;

import java.util.List;

public final class JsonUtil {
    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        // Whitespace-only text is not empty here and still goes to the parser.
        return StringUtils.isEmpty(json) ? null : JSON.parseObject(json, type);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        return StringUtils.isEmpty(json) ? null : JSON.parseArray(json, type);
    }
}
