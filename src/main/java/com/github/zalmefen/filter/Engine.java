/*
 * Runs a filter class together with each enclosing class that is also a Filter, outermost first.
 * filterChain walks getEnclosingClass to the top and appends on the way back out, so the outermost
 * filter lands at index 0. invoke removes classes from the front, builds each one from the
 * previous instance, injects the request and response through Injector, and calls apply before
 * building the next.
 */
package com.github.zalmefen.filter;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class Engine {

    private final HttpServletRequest req;
    private final HttpServletResponse res;

    public Engine(HttpServletRequest req, HttpServletResponse res) {
        this.req = req;
        this.res = res;
    }

    public void invoke(Class<? extends Filter> filter) {
        invoke(null, filterChain(filter));
    }

    private List<Class<? extends Filter>> filterChain(Class<?> c) {

        if (c == null) {
            return new ArrayList<>();
        }

        List<Class<? extends Filter>> classChain = filterChain(c.getEnclosingClass());

        if (Filter.class.isAssignableFrom(c)) {
            classChain.add(c.asSubclass(Filter.class));
        }

        return classChain;
    }

    /**
     * Example: for inner class B of filter A the chain is [A, B]. A is built with its no-argument
     * constructor and applied, then B is built from that A instance and applied.
     */
    private void invoke(Filter outer, List<Class<? extends Filter>> chain) {

        if (outer != null) {
            outer.apply();
        }

        if (chain.isEmpty()) {
            return;
        }

        Class<? extends Filter> filterClass = chain.remove(0);
        invoke(newFilter(outer, filterClass), chain);
    }

    private Filter newFilter(Filter outer, Class<? extends Filter> filterClass) {
        try {
            if (outer == null) {
                return new Injector(filterClass.newInstance(), req, res).inject();
            }
            return new Injector(filterClass.getConstructor(outer.getClass()).newInstance(outer), req, res).inject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
