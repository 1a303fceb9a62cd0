/*
 * Shows how a host drives PageHost, printing results: open a local start script with a query
 * parameter, evaluate a script in its page, look up its view, try a missing script, destroy the
 * host and read a JSON map.
 */
package com.dorrobex.page;

import com.deepe.Engine;
import com.dorrobex.page.core.PageEvents;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: a page opened from a start script, a script evaluated in it, its view, a missing
 * page, the tear-down, and a JSON map.
 */
@RunWith(RobolectricTestRunner.class)
public class PageExample {

    @Test
    public void run() throws Exception {
        File file = File.createTempFile("start", ".js");
        file.deleteOnExit();
        Files.write(file.toPath(), "var greeting = 'hello ' + params.user;".getBytes(StandardCharsets.UTF_8));

        // Sets the engine's global ready flag before the host is made.
        Engine.setReady(true);
        PageHost host = new PageHost(RuntimeEnvironment.getApplication());
        host.setPageEventListener(new PageEvents.Listener() {
            @Override
            public void onEvent(PageEvents.Level level, String message, String source, int line) {
                System.out.println("page event " + level + ": " + message);
            }
        });
        System.out.println("engine ready: " + host.isReady());

        // The query becomes params, so the script sets greeting to 'hello Ada', and the next
        // evaluation appends '!'.
        host.openUri(file.getPath() + "?user=Ada");
        host.evalScript("greeting = greeting + '!'");
        System.out.println("page state: " + host.renderer.getScriptEngine().evaluate("greeting"));
        // Views are looked up by the script path without its query.
        System.out.println("page view: " + host.findView(file.getPath()));

        // Per PageHostTest, the missing file is reported to the listener as an error and the open
        // page stays.
        host.openUri(file.getPath() + ".missing");
        host.destroy();
        System.out.println("destroyed: " + host.isDestroyed());

        JsonMap map = JsonMap.parse("{\"page\":{\"title\":\"Home\",\"sizes\":[1.5,2]}}");
        // The sizes 1.5 and 2 come back as Integer 1 and 2.
        System.out.println("page.title: " + map.getValue("page.title")
                + ", sizes as Integer: " + map.getJson("page").getList("sizes", Integer.class));
    }
}
