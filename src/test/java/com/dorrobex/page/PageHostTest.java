/*
 * Tests PageHost's page lifecycle under Robolectric: opening a start script from a file or over
 * HTTP, passing the URI's query as params, evaluating scripts in the open page, reporting a script
 * that can't be loaded, replacing the running page and destroying the host. Each test writes
 * SCRIPT to a fresh temporary file and reads page state back through the renderer's script engine.
 */
package com.dorrobex.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrobex.page.core.PageEvents;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageHostTest {
    /**
     * Params arrive as strings, so Number() turns start into a count; onEvent stores the last
     * event type the page received.
     */
    private static final String SCRIPT =
            "var count = Number(params.start); var lastEvent; function onEvent(type) { lastEvent = type; }";
    private PageHost host;
    private String path;

    @Before
    public void setUp() throws Exception {
        host = new PageHost(RuntimeEnvironment.getApplication());
        File file = File.createTempFile("page", ".js");
        file.deleteOnExit();
        Files.write(file.toPath(), SCRIPT.getBytes(StandardCharsets.UTF_8));
        path = file.getPath();
    }

    private Object read(PageRenderer renderer, String script) {
        return renderer.getScriptEngine().evaluate(script);
    }

    @Test
    public void localScriptOpensAndEvaluates() {
        // Query and fragment are stripped from the path: start=2 sets count to 2, and count++
        // brings it to 3.
        host.openUri(path + "?start=2#top");
        assertTrue(host.renderer.isRunning());
        host.evalScript("count++");
        assertEquals(3, ((Number) read(host.renderer, "count")).intValue());
        // The page's view is tagged with the bare path, and other ids find nothing.
        assertEquals(path, host.findView(path).getTag());
        assertNull(host.findView("other"));
    }

    @Test
    public void missingScriptReportsErrorAndKeepsPage() {
        final List<String> events = new ArrayList<>();
        host.setPageEventListener(new PageEvents.Listener() {
            @Override
            public void onEvent(PageEvents.Level level, String message, String source, int line) {
                events.add(level + " " + source);
            }
        });
        host.openUri(path + "?start=1");
        PageRenderer running = host.renderer;
        // A file that does not exist fires one ERROR event whose source is the full missing path,
        // and the running renderer is not replaced.
        host.openUri(path + ".missing");
        assertEquals(1, events.size());
        assertEquals("ERROR " + path + ".missing", events.get(0));
        assertSame(running, host.renderer);
        assertTrue(running.isRunning());
    }

    @Test
    public void httpScriptStartsOnMainLooper() throws Exception {
        // Port 0 lets the system choose a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/page.js", exchange -> {
            byte[] body = SCRIPT.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String page = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                + "/page.js";
        try {
            host.openUri(page + "?start=7");
            // The test expects the download's result to arrive as a task on the main looper, so it
            // sleeps and drains the looper until a renderer appears, giving up after 500 rounds of
            // 10 ms.
            for (int i = 0; i < 500 && host.renderer == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(7, ((Number) read(host.renderer, "count")).intValue());

            // Destroyed while the download is in flight: its result starts no page.
            host.openUri(page + "?start=8");
            host.destroy();
            // Waits until the download's result is queued on the main looper, then runs it; the
            // destroyed host must not start a page from it.
            for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(host.renderer);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void openingAgainReleasesRunningPage() {
        host.openUri(path + "?start=1");
        PageRenderer first = host.renderer;
        host.openUri(path + "?start=2");
        assertNotSame(first, host.renderer);
        assertFalse(first.isRunning());
        // Opening again sends the old page event type 4, which its onEvent stored; dispatch only
        // reaches a running page, so the event came before the release.
        assertEquals(4, ((Number) read(first, "lastEvent")).intValue());
    }

    @Test
    public void destroyTearsDownPage() {
        host.openUri(path + "?start=1");
        PageRenderer page = host.renderer;
        host.destroy();
        assertTrue(host.isDestroyed());
        assertFalse(page.isRunning());
        assertEquals(4, ((Number) read(page, "lastEvent")).intValue());
        // Destroy clears the page's view, so findView finds nothing even for its own path.
        assertNull(page.findView(path));
        host.evalScript("count = 100");
        // After destroy, evalScript no longer reaches the old page, so count stays at 1.
        assertEquals(1, ((Number) read(page, "count")).intValue());
    }
}
