package com.dorrobex.page.core;

import com.dorrobex.page.PageHost;
import com.dorrobex.page.PageRenderer;

/**
 * Builds a page's renderer on the host's context and launches its start script.
 */
public class PageBuilder {
    private final PageHost host;
    private StartScript start;
    private PageRenderer renderer;

    public PageBuilder(PageHost host) {
        this.host = host;
    }

    public PageRenderer build(StartScript start) {
        this.start = start;
        this.renderer = new PageRenderer(host.getContext(), start.getName());
        return renderer;
    }

    public void launch() {
        renderer.run(start.getSource(), start.getParams());
    }
}
