/*
 * Checks ServletContainer through the instance from getInstance. Register by name creates one
 * servlet that getServlet keeps returning until the name is registered again. Init and destroy
 * each reach that servlet once. Registrations with a null name or an uninstantiable class leave
 * nothing. Each test uses its own name, so registrations made by other tests do not change its
 * result.
 */
package com.sdk.plugable.ability.extend.localserver.core;

import com.elrotec.plugable.api.extend.localserver.servlet.HttpServlet;

import org.junit.Test;

import static org.junit.Assert.*;

public class ServletContainerTest {
    private final ServletContainer container = ServletContainer.getInstance();

    public static class CountingServlet extends HttpServlet {
        /**
         * Counters let the test prove that init and destroy were each called exactly once.
         */
        int inits;
        int destroys;

        @Override
        public void init() {
            inits++;
        }

        @Override
        public void destroy() {
            destroys++;
        }
    }

    public static class OtherServlet extends HttpServlet {
    }

    /**
     * It has only a String constructor, so the container cannot create it without arguments, and
     * the test expects "noDefault" to stay unregistered.
     */
    public static class NoDefaultConstructorServlet extends HttpServlet {
        public NoDefaultConstructorServlet(String name) {
        }
    }

    @Test
    public void registeredServletIsOneSharedInstanceThatInitAndDestroyReach() {
        container.register("count", CountingServlet.class);
        // getServlet already returns an instance before init, so the instance exists from register
        // onward, and init reaches that same object.
        CountingServlet servlet = (CountingServlet) container.getServlet("count");
        assertSame(servlet, container.getServlet("count"));
        container.init();
        container.destroy();
        assertEquals(1, servlet.inits);
        assertEquals(1, servlet.destroys);
    }

    @Test
    public void registeringANameAgainReplacesIt() {
        container.register("again", CountingServlet.class);
        container.register("again", OtherServlet.class);
        assertTrue(container.getServlet("again") instanceof OtherServlet);
    }

    @Test
    public void invalidRegistrationsRegisterNothing() {
        container.register(null, CountingServlet.class);
        container.register("noDefault", NoDefaultConstructorServlet.class);
        assertNull(container.getServlet("noDefault"));
        assertNull(container.getServlet(null));
    }
}
