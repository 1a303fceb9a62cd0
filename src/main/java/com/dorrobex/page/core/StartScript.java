package com.dorrobex.page.core;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A page's start script. Its source is loaded when it is made: an http(s) URL is downloaded, any
 * other path read as a file. A source that could not be loaded leaves the script missing.
 */
public class StartScript {
    private final String name;
    private final String source;
    private Map<String, String> params;
    private Uri moduleUri;

    public StartScript(String path) {
        this.name = path;
        this.source = load(path);
    }

    private static String load(String path) {
        try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return null;
        }
    }

    public boolean isMissing() {
        return source == null;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setModuleUri(Uri moduleUri) {
        this.moduleUri = moduleUri;
    }
}
