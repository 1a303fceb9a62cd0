/*
 * Hosts a single page: openUri turns a URI into a StartScript holding path, parameters and a fixed
 * module location, and start builds a PageRenderer with PageBuilder and launches it. URIs
 * beginning with http are resolved through AsyncRunner and started in its onResult; others start
 * synchronously on the calling thread. Starting a new page while a renderer is running releases
 * the old one first. Listeners, callback and context are held here and exposed through getters to
 * code that receives this host.
 */
package com.dorrobex.page;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.bridge.PageCallback;
import com.dorrobex.page.util.AsyncRunner;
import com.dorrobex.page.util.UrlParser;
import com.dorrobex.page.core.PageBuilder;
import com.dorrobex.page.core.PageEvents;
import com.dorrobex.page.core.StartScript;
import com.dorrobex.page.frame.event.FrameListener;
import com.deepe.Engine;
import com.deepe.debug.Logger;
import com.deepe.debug.Profiler;

public class PageHost
{
    private Context context;
    private PageCallback callback;
    private PageEvents.Listener eventListener;
    private FrameListener frameListener;
    private StartScript startScript;
    protected PageRenderer renderer;

    /**
     * Set only by destroy and never cleared; only the asynchronous start path checks it.
     */
    private boolean destroyed;

    public PageHost(Context context)
    {
        this.context = context;
    }

    /**
     * Used by start to replace a running renderer; unlike destroy it leaves destroyed false, and
     * it fires the same event 4 before releasing.
     */
    private void release()
    {
        if (renderer != null)
        {
            renderer.dispatchEvent(4, null);
            renderer.release();
        }

        startScript = null;
        renderer = null;
    }

    private final void start(StartScript start)
    {
        if (start == null)
        {
            throw new NullPointerException("start js can not be null");
        }

        // A missing script is reported as an ERROR event with the script's name and 0, and the
        // current renderer is left untouched; with no listener set it returns silently.
        if (start.isMissing())
        {
            if (eventListener != null)
            {
                String name = start.getName();
                eventListener.onEvent(PageEvents.Level.ERROR,
                        "start js \"" + name + "\" do not found",
                        name,
                        0);
            }

            return;
        }

        Profiler.getInstance().begin();

        // A running renderer is released before the new one replaces it.
        if (renderer != null && renderer.isRunning())
        {
            release();
        }

        this.startScript = start;


        PageBuilder builder = new PageBuilder(this);
        this.renderer = builder.build(start);
        builder.launch();

        Profiler.getInstance().end();

    }

    final static StartScript createStartScript(String url)
    {
        UrlParser parser = new UrlParser(url);
        StartScript start = new StartScript(parser.getPath());
        start.setParams(parser.getParams());
        // The module location is the same for every URL.
        start.setModuleUri(Uri.parse("widget/modules"));
        return start;
    }

    /**
     * Despite the name, this sets the FrameListener; the PageEvents listener used for start errors
     * is set by setPageEventListener.
     */
    public final void setEventListener(FrameListener frameListener)
    {
        this.frameListener = frameListener;
    }

    public final void setPageEventListener(PageEvents.Listener listener)
    {
        this.eventListener = listener;
    }

    public void setCallback(PageCallback callback)
    {
        this.callback = callback;
    }

    public View findView(String pageId)
    {
        // Needs a started page, since renderer is null before the first start and after destroy.
        return renderer.findView(pageId);
    }

    /**
     * Sets destroyed. A remote openUri then starts no page, but a later local one still does.
     */
    public void destroy()
    {
        if (renderer != null)
        {
            renderer.dispatchEvent(4, null);
            renderer.destroy();
        }

        startScript = null;
        renderer = null;
        destroyed = true;

        Logger.debug("AndroidReferer destroy ... " + (renderer != null));
    }

    public final void openUri(final String uri)
    {
        if (uri == null)
        {
            throw new NullPointerException("start uri can not be null");
        }

        // Both http and https URIs take the asynchronous route; anything else starts immediately
        // on the calling thread.
        if (uri.startsWith("http"))
        {
            // Resolve the start script off the calling thread, then start it
            AsyncRunner.run(new AsyncRunner.Callback<StartScript>() {

                @Override
                public StartScript doInBackground()
                {
                    return createStartScript(uri);
                }

                @Override
                public void onResult(StartScript result)
                {
                    // A host destroyed meanwhile, or before, starts no page.
                    if (!destroyed)
                    {
                        start(result);
                    }
                }
            });
        }
        else
        {
            start(createStartScript(uri));
        }

    }

    public ViewGroup getContainer()
    {
        return null;
    }

    public void evalScript(String script)
    {
        // Scripts sent before a page starts or after destroy are dropped.
        if (renderer == null)
        {
            return;
        }

        renderer.getScriptEngine().evaluate(
                script);
    }

    public final FrameListener getFrameListener()
    {
        return frameListener;
    }

    public final PageEvents.Listener getEventListener()
    {
        return eventListener;
    }

    public final PageCallback getCallback()
    {
        return callback;
    }

    public final Context getContext()
    {
        return context;
    }

    public final boolean isDestroyed()
    {
        return destroyed;
    }

    public final boolean isReady()
    {
        // Reflects the global Engine state, not whether this host has started a page.
        return Engine.isReady();
    }

}
