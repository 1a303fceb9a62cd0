/*
 * A JSON object node backed by the inherited data map, with converters between plain nested Maps
 * and Lists and nested JsonMaps. wrap and fromMap turn each Map into a JsonMap recursively, while
 * unwrap, toPlain and toPlainList turn JsonMaps back into HashMaps. Typed reads sit on top of opt:
 * getList checks element types and converts numbers, getValue follows dotted paths, and getFont
 * builds a Font. A separate source string travels with deepCopy but takes no part in equals.
 */
package com.dorrobex.page;

import com.dorrobex.bridge.data.ValueAdapter;
import com.dorrobex.page.core.ValueUtils;
import com.dorrobex.page.ui.text.Font;
import com.deepe.data.json.JsonException;
import com.deepe.data.json.JsonNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonMap extends JsonNode implements ValueAdapter {
    /**
     * Set only through setSource; copyShallow and deepCopy carry it over, and equals ignores it.
     */
    private String source;

    public JsonMap() {
    }

    public JsonMap(String json) throws JsonException {
        super(json);
    }

    public JsonMap(JsonMap jsonMap) {
        this(jsonMap.getMap());
    }

    public JsonMap(Map map) {
        super(map);
    }

    /**
     * A JsonMap comes back as the same instance and a Map as a new wrapped JsonMap; anything else,
     * including a List or null, yields a new empty JsonMap.
     */
    public static JsonMap from(Object object) {
        if (object instanceof JsonMap) {
            return (JsonMap) object;
        } else {
            Object converted = wrap(object);
            if (converted instanceof JsonMap) {
                return (JsonMap) converted;
            }
            return new JsonMap();
        }
    }

    private IllegalStateException typeError(Class<?> type) {
        return new IllegalStateException(MessageFormat.format(
                "Collection element is not an instance of {0}", type.getSimpleName()));
    }

    public static List<Object> toPlainList(List<Object> list) {
        List<Object> unwrappedList = new ArrayList<>(list.size());
        for (Object object : list) {
            unwrappedList.add(unwrap(object));
        }
        return unwrappedList;
    }

    /**
     * Called only from getList after the plain instance check fails. Any non-Number element, null
     * included, throws; each kept value is narrowed by Number's matching conversion, so [1.9, 300]
     * read as Byte gives [1, 44]. For an unlisted Number type every element is skipped and the
     * result is empty.
     */
    private <T> List<T> convertNumbers(List<T> list, Class<T> type) {
        List<T> convertedList = newList();
        T value;
        for (Object element : list) {
            if (!( element instanceof Number)) {
                throw new IllegalStateException("List entry is not of type Number.");
            }
            Number number = (Number) element;
            if (type == Integer.class) {
                value = (T) Integer.valueOf(number.intValue());
            } else if (type == Float.class) {
                value = (T) Float.valueOf(number.floatValue());
            } else if (type == Double.class) {
                value = (T) Double.valueOf(number.doubleValue());
            } else if (type == Long.class) {
                value = (T) Long.valueOf(number.longValue());
            } else if (type == Short.class) {
                value = (T) Short.valueOf(number.shortValue());
            } else if (type == Byte.class) {
                value = (T) Byte.valueOf(number.byteValue());
            } else {
                continue;
            }
            convertedList.add(value);
        }
        return convertedList;
    }

    /**
     * Null elements count as matching, and a null or empty collection gives true.
     */
    private boolean allInstances(Collection<?> collection, Class<?> type) {
        if (collection != null) {
            for (Object element : collection) {
                if (element != null && !type.isInstance(element)) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * A JsonException from putValue is swallowed, so on failure the result is an empty map rather
     * than an error.
     */
    public static JsonMap withPair(String key, Object value) {
        JsonMap result = new JsonMap();
        try {
            result.putValue(key, value);
        } catch (JsonException jsonException) {
        }
        return result;
    }

    /**
     * Entries whose value ValueUtils.isNull accepts are dropped, and nested Maps and Lists are
     * wrapped in turn. Keys must be Strings: the unchecked cast fails with ClassCastException when
     * a non-String key is read into name.
     */
    public static JsonMap fromMap(Map map) {
        JsonMap result = new JsonMap();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) map).entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            if (!ValueUtils.isNull(value)) {
                result.put(name, wrap(value));
            }
        }
        return result;
    }

    /**
     * Inverse of wrap: JsonMaps become HashMaps and Lists become new lists with each element
     * unwrapped; any other value, null included, is returned unchanged.
     */
    public static Object unwrap(Object value) {
        if (value instanceof JsonMap) {
            return toPlain((JsonMap) value);
        } else if (value instanceof List) {
            return toPlainList((List) value);
        }
        return value;
    }

    private static List<Object> wrapAll(List<Object> list) {
        List<Object> result = newListWithCapacity(list.size());
        for (Object element : list) {
            result.add(wrap(element));
        }
        return result;
    }

    /**
     * unwrap of a JsonMap always gives a HashMap, so the empty fallback is reached only for a null
     * argument.
     */
    public static Map toMap(JsonMap jsonMap) {
        Object result = unwrap(jsonMap);
        return result instanceof Map ? (Map) result : new HashMap<>();
    }

    public static Object toPlain(JsonMap jsonMap) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : jsonMap.getMap().entrySet()) {
            result.put(entry.getKey(), unwrap(entry.getValue()));
        }
        return result;
    }

    private static Object wrap(Object value) {
        if (value instanceof Map) {
            return fromMap((Map) value);
        } else if (value instanceof List) {
            return wrapAll((List<Object>) value);
        }
        return value;
    }

    public static Map toHashMap(JsonMap jsonMap) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : jsonMap.getMap().entrySet()) {
            result.put(entry.getKey(), unwrap(entry.getValue()));
        }
        return result;
    }

    public static JsonMap parse(String jsonString) throws JsonException {
        return new JsonMap(jsonString);
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns null for an absent or null value and throws when the value is not a List. If type is
     * null or every non-null element already has that type, the stored list itself is returned;
     * otherwise a Number type gets a converted new list, e.g. [1, 2.5] read as Integer becomes [1,
     * 2], and any other type throws.
     */
    public<T> List<T> getList(String key, Class<T> type) {
        Object valueList = getValueAs(key);
        if (valueList == null) {
            return null;
        }
        if (!List.class.isInstance(valueList)) {
            throw new IllegalStateException(MessageFormat.format(
                    "Attribute ''{0}'' is not an instance of {1} but of {2}",
                    key, List.class.getName(), valueList.getClass().getName()));
        }
        if (type == null) {
            return (List) valueList;
        }
        if (allInstances((Collection<?>) valueList, type)) {
            return (List) valueList;
        }
        if (Number.class.isAssignableFrom(type)) {
            return convertNumbers((List) valueList, type);
        }
        throw typeError(type);
    }

    /**
     * A null argument is ignored; keys present in both maps take the other map's value.
     */
    public void merge(JsonMap jsonMap) {
        if (jsonMap != null) {
            putAll(jsonMap.getMap());
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Errors from setValue are printed and swallowed, so a failed put gives the caller no sign.
     */
    public final void put(String key, Object value) {
        try {
            setValue(key, value);
        } catch (JsonException ex) {
            ex.printStackTrace();
        }
    }

    public void putAll(Map<String,Object> map) {
        data.putAll(map);
    }

    // Resolves a dot-separated path through nested maps
    public <T> T getValue(String path) {
        // Without a dot the whole path is one key. For a.b.c the walk takes getObject(a), then
        // getObject(b), then opt(c); any step that is absent or not a JsonMap ends in null.
        if (!path.contains(".")) {
            return getValueAs(path);
        }
        String[] splits = path.split("\\.");

        int depth = splits.length;
        String key = splits[0];
        JsonMap values = getObject(key);
        if (values != null) {
            for (int i = 1; i < depth; i++) {
                key = splits[i];
                if (i == depth - 1) {
                    return values != null ? (T) values.opt(key) : null;
                }
                values = values != null ? values.getObject(key) : null;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return length() == 0;
    }

    /**
     * A value stored as a plain Map rather than a JsonMap gives null here, as does any other type.
     */
    public JsonMap getObject(String key) {
        Object objValue = opt(key);
        if (objValue instanceof JsonMap) {
            return (JsonMap) objValue;
        }
        return null;
    }

    public Map<String, Object> getMap() {
        return data;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return deepCopy();
    }

    public <T> T getValueAs(String key) {
        return (T) opt(key);
    }

    @Override
    public final String toJsonString() {
        return toString();
    }

    /**
     * Any exception from Font.from is rethrown as an IllegalStateException that names the key.
     */
    public Font getFont(String key) {
        try {
            return Font.from(getValueAs(key));
        }
        catch (Exception e) {
            throw new IllegalStateException("Could not create Font from " + key, e);
        }
    }

    /**
     * Nested JsonMaps are first unwrapped to HashMaps, so JSONObject receives only plain maps and
     * lists.
     */
    @Override
    public JSONObject toJSONObject() {
        return new JSONObject(toMap(this));
    }

    /**
     * The exact class check means an instance of a subclass never equals a JsonMap; only the data
     * maps are compared.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object == null || object.getClass() != JsonMap.class) {
            return false;
        }
        return data.equals(((JsonMap) object).data);
    }

    public JsonMap copyShallow() {
        JsonMap clone = new JsonMap();
        clone.setSource(getSource());
        return clone;
    }

    /**
     * Returns a new JsonMap with the same source and, through merge, the same entries.
     */
    public JsonMap deepCopy() {
        JsonMap clone = new JsonMap();
        clone.setSource(getSource());
        clone.merge(this);
        return clone;
    }

    public boolean hasKey(String key) {
        return key != null ? data.has(key) : false;
    }

    public JsonMap getJson(String key) {
        Object value = opt(key);
        return value instanceof JsonMap ? (JsonMap) value : null;
    }

}
