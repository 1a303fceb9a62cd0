/*
 * Parses with org.json: nested objects become new instances of the runtime class, made through its
 * no-argument constructor, arrays become lists and JSONObject.NULL becomes null. toString turns
 * nodes, maps and lists back into plain maps and lists before org.json writes them.
 */
package com.deepe.data.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the engine library's JSON node: a map of values, read from and written as JSON text
 * with the org.json that Android ships. Parsed objects become nodes of the parsing node's own class
 * and arrays become lists.
 */
public class JsonNode {
    protected final Data data = new Data();

    public JsonNode() {
    }

    public JsonNode(String json) throws JsonException {
        try {
            fill(this, new JSONObject(json));
        } catch (JSONException | ReflectiveOperationException e) {
            throw new JsonException("Could not parse JSON: " + e.getMessage(), e);
        }
    }

    public JsonNode(Map map) {
        data.putAll(map);
    }

    private void fill(JsonNode node, JSONObject object) throws JSONException, ReflectiveOperationException {
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            node.data.put(key, read(object.get(key)));
        }
    }

    private Object read(Object value) throws JSONException, ReflectiveOperationException {
        if (value instanceof JSONObject) {
            // A subclass with no accessible no-argument constructor, such as an anonymous one,
            // makes parsing fail with JsonException.
            JsonNode node = getClass().getDeclaredConstructor().newInstance();
            fill(node, (JSONObject) value);
            return node;
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = newListWithCapacity(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(read(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    public Object opt(String key) {
        return data.get(key);
    }

    public int length() {
        return data.size();
    }

    public void setValue(String key, Object value) throws JsonException {
        if (key == null) {
            throw new JsonException("Null key", null);
        }
        data.put(key, value);
    }

    public void putValue(String key, Object value) throws JsonException {
        setValue(key, value);
    }

    public static <T> List<T> newList() {
        return new ArrayList<>();
    }

    public static <T> List<T> newListWithCapacity(int capacity) {
        return new ArrayList<>(capacity);
    }

    @Override
    public String toString() {
        return new JSONObject((Map) plain(this)).toString();
    }

    private static Object plain(Object value) {
        if (value instanceof JsonNode || value instanceof Map) {
            Map<?, ?> map = value instanceof JsonNode ? ((JsonNode) value).data : (Map<?, ?>) value;
            Map<Object, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                result.put(entry.getKey(), plain(entry.getValue()));
            }
            return result;
        } else if (value instanceof List) {
            List<Object> result = new ArrayList<>();
            for (Object element : (List<?>) value) {
                result.add(plain(element));
            }
            return result;
        }
        return value;
    }

    /** The node's entries. */
    protected static class Data extends LinkedHashMap<String, Object> {
        public boolean has(String key) {
            return containsKey(key);
        }
    }
}
