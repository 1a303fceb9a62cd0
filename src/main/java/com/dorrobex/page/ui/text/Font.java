package com.dorrobex.page.ui.text;

import com.dorrobex.page.JsonMap;

/**
 * A font family and size read from a JSON map.
 */
public class Font {
    public final String family;
    public final float size;

    private Font(String family, float size) {
        this.family = family;
        this.size = size;
    }

    /**
     * A null map throws NullPointerException; a missing size reads as 0.
     */
    public static Font from(JsonMap map) {
        Number size = map.getValueAs("size");
        return new Font(map.getValueAs("family"), size != null ? size.floatValue() : 0);
    }
}
