/*
 * run binds the string params to a params object in the shared scope before it evaluates the
 * source. dispatchEvent calls the script's onEvent only while running, so events after release or
 * destroy are dropped. destroy also clears the view, making findView return null.
 */
package com.dorrobex.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * Stand-in for the page renderer, which is not rebuilt: it runs the start script in a Rhino
 * script engine (interpreted mode), gives the page one view tagged with the start script's name,
 * and hands events to the script's onEvent function while running.
 */
public class PageRenderer {
    private final String name;
    private final ScriptEngine engine = new ScriptEngine();
    private View view;
    private boolean running;

    public PageRenderer(Context context, String name) {
        this.name = name;
        this.view = new FrameLayout(context);
        view.setTag(name);
    }

    public void run(String source, Map<String, String> params) {
        org.mozilla.javascript.Context cx = engine.enter();
        try {
            Scriptable object = cx.newObject(engine.scope);
            for (Map.Entry<String, String> param : params.entrySet()) {
                object.put(param.getKey(), object, param.getValue());
            }
            engine.scope.put("params", engine.scope, object);
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        running = true;
        engine.evaluate(source);
    }

    public boolean isRunning() {
        return running;
    }

    public ScriptEngine getScriptEngine() {
        return engine;
    }

    public View findView(String pageId) {
        return name.equals(pageId) ? view : null;
    }

    public void dispatchEvent(int type, Object data) {
        Object handler = engine.scope.get("onEvent", engine.scope);
        if (running && handler instanceof Function) {
            org.mozilla.javascript.Context cx = engine.enter();
            try {
                ((Function) handler).call(cx, engine.scope, engine.scope, new Object[] {type, data});
            } finally {
                org.mozilla.javascript.Context.exit();
            }
        }
    }

    public void release() {
        running = false;
    }

    public void destroy() {
        running = false;
        view = null;
    }

    /** Runs scripts in the page's one scope. */
    public static class ScriptEngine {
        private final Scriptable scope;

        ScriptEngine() {
            org.mozilla.javascript.Context cx = enter();
            try {
                scope = cx.initStandardObjects();
            } finally {
                org.mozilla.javascript.Context.exit();
            }
        }

        private org.mozilla.javascript.Context enter() {
            org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
            cx.setOptimizationLevel(-1);
            return cx;
        }

        public Object evaluate(String script) {
            org.mozilla.javascript.Context cx = enter();
            try {
                return cx.evaluateString(scope, script, "page", 1, null);
            } finally {
                org.mozilla.javascript.Context.exit();
            }
        }
    }
}
