/*
 * Keeps one process-wide registry that maps each action name to a single servlet instance, built
 * by reflection at registration. Servlets are looked up by name. init and destroy fan out to every
 * instance registered at that moment, so a servlet must be registered before init for init to
 * reach it.
 */
package com.sdk.plugable.ability.extend.localserver.core;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.extend.localserver.servlet.HttpServlet;
import com.sdk.plugable.ability.extend.localserver.util.Utils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServletContainer {
    private static final String TAG = "ServletContainer";

    private static final ServletContainer instance = new ServletContainer();
    /**
     * ConcurrentHashMap rejects null keys, which is why register and getServlet check for a null
     * name first.
     */
    private Map<String, HttpServlet> httpServletMap;

    private ServletContainer() {
        httpServletMap = new ConcurrentHashMap<String, HttpServlet>();
    }

    public static ServletContainer getInstance() {
        return instance;
    }

    public void register(String actionName, Class<? extends HttpServlet> clazz) {
        if (actionName == null) {
            Logger.w(TAG, "register failed, invalid action name.");
        } else {
            try {
                // This needs an accessible no-arg constructor; a null class throws here and is
                // caught by the catch below.
                HttpServlet httpServlet = (HttpServlet) Utils.newInstance(clazz);
                if (httpServlet == null) {
                    Logger.w(TAG, "register failed, no servlet instance.");
                } else {
                    Logger.i(TAG, "register servlet: <" + actionName + ", " + clazz + ">");
                    // Registering a name again replaces the earlier instance, and the replaced one
                    // is not destroyed here.
                    httpServletMap.put(actionName, httpServlet);
                }
            } catch (Exception e) {
                Logger.e(TAG, "register failed, create servlet instance failed.", e);
            }
        }
    }

    public HttpServlet getServlet(String actionName) {
        if (actionName == null) {
            Logger.w(TAG, "get servlet, no action name.");
            return null;
        }
        return httpServletMap.get(actionName);
    }

    public void init() {
        Collection<HttpServlet> servletSet = httpServletMap.values();
        for (HttpServlet servlet : servletSet) {
            servlet.init();
        }
    }

    public void destroy() {
        Collection<HttpServlet> servletSet =  httpServletMap.values();
        for (HttpServlet servlet : servletSet) {
            servlet.destroy();
        }
    }
}
