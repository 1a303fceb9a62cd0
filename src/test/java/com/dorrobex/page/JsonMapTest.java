/*
 * Tests JsonMap: parsing and dot-path reads, conversion to and from plain maps, typed list reads,
 * equality and copies, and font reads.
 */
package com.dorrobex.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.deepe.data.json.JsonException;
import com.dorrobex.page.ui.text.Font;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class JsonMapTest {

    @Test
    public void parseReadsDotPathsAndWritesJson() throws Exception {
        JsonMap map = JsonMap.parse("{\"a\":{\"b\":{\"c\":5}},\"list\":[1,{\"d\":true}]}");
        // Dot paths walk nested maps, and a missing segment anywhere gives null rather than an
        // exception.
        assertEquals(Integer.valueOf(5), map.getValue("a.b.c"));
        assertEquals(null, map.getValue("a.x.c"));
        assertTrue(map.getObject("a") instanceof JsonMap);
        assertTrue(map.hasKey("list"));
        assertFalse(map.hasKey(null));
        // Serializing keeps the keys in their input order.
        assertEquals("{\"a\":{\"b\":{\"c\":5}},\"list\":[1,{\"d\":true}]}", map.toJsonString());
        assertThrows(JsonException.class, () -> JsonMap.parse("{oops"));
    }

    @Test
    public void fromMapDropsNullsAndWrapsNestedValues() {
        Map<String, Object> inner = new HashMap<>();
        inner.put("x", 1);
        Map<String, Object> plain = new HashMap<>();
        plain.put("gone", null);
        plain.put("nil", JSONObject.NULL);
        plain.put("inner", inner);
        plain.put("list", Arrays.asList(inner, "s"));

        JsonMap map = JsonMap.fromMap(plain);
        // Both a Java null entry and a JSONObject.NULL entry are dropped on the way in.
        assertFalse(map.hasKey("gone"));
        assertFalse(map.hasKey("nil"));
        assertEquals(Integer.valueOf(1), map.getValue("inner.x"));
        // Maps inside lists are wrapped as well, not only direct values.
        assertTrue(((List<?>) map.getValueAs("list")).get(0) instanceof JsonMap);

        // toMap unwraps back to plain maps and lists equal to the input, and a null map gives an
        // empty one.
        Map back = JsonMap.toMap(map);
        assertEquals(inner, back.get("inner"));
        assertEquals(Arrays.asList(inner, "s"), back.get("list"));
        assertTrue(JsonMap.toMap(null).isEmpty());
    }

    @Test
    public void getListChecksAndConvertsElements() throws Exception {
        JsonMap map = JsonMap.parse("{\"n\":[3.7,2],\"s\":[\"a\",null],\"mixed\":[1,\"b\"],\"one\":1}");
        // A list whose elements already fit the class, null included, comes back as the same
        // instance.
        assertSame(map.getValueAs("s"), map.getList("s", String.class));
        // Numbers are converted element by element, so 3.7 is cut to 3.
        assertEquals(Arrays.asList(3, 2), map.getList("n", Integer.class));
        assertEquals(null, map.getList("missing", Integer.class));
        // Mixed elements, a class the numbers can't become, and a value that is not a list all
        // throw IllegalStateException, while a missing key gives null.
        assertThrows(IllegalStateException.class, () -> map.getList("mixed", Integer.class));
        assertThrows(IllegalStateException.class, () -> map.getList("n", String.class));
        assertThrows(IllegalStateException.class, () -> map.getList("one", Integer.class));
    }

    @Test
    public void equalsAndCopies() throws Exception {
        JsonMap map = JsonMap.parse("{\"a\":{\"b\":1}}");
        map.setSource("src");
        JsonMap copy = map.deepCopy();
        assertEquals(map, copy);
        assertEquals("src", copy.getSource());
        // deepCopy is expected to equal the original and keep its source, yet share the nested map
        // a; copyShallow gives an empty map.
        assertSame(map.getObject("a"), copy.getObject("a"));
        assertTrue(map.copyShallow().isEmpty());
        // An anonymous subclass with the same content is not equal, so equality depends on the
        // class.
        assertNotEquals(map, new JsonMap(map) { });
    }

    @Test
    public void getFontReadsFontMap() throws Exception {
        JsonMap map = JsonMap.parse("{\"font\":{\"family\":\"serif\",\"size\":14}}");
        Font font = map.getFont("font");
        assertEquals("serif", font.family);
        assertEquals(14f, font.size, 0f);
        // A missing font key is expected to throw IllegalStateException, not the
        // NullPointerException that Font.from gives for a null map.
        assertThrows(IllegalStateException.class, () -> map.getFont("missing"));
    }
}
