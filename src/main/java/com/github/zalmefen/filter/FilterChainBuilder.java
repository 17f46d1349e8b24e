/*
 * Builds and runs a chain of nested filter instances for one request. invoke collects the target
 * class and its enclosing classes while they are filters, outermost first. It creates the
 * outermost with its no-argument constructor, injects request data into it and calls apply. Each
 * inner class is then built from a constructor taking the outer instance, injected and applied in
 * turn. Outer filters therefore run first, an exception stops the chain before inner ones, and the
 * innermost filter is returned.
 */
package com.github.zalmefen.filter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

class FilterChainBuilder {
    private final Injector injector;

    FilterChainBuilder(Injector injector) {
        this.injector = injector;
    }

    private Filter create(Class<? extends Filter> filter) {
        try {
            Constructor<? extends Filter> c = filter.getDeclaredConstructor();
            // setAccessible allows private or package-private constructors of nested filter
            // classes to be used.
            c.setAccessible(true);
            return injector.inject(c.newInstance());
        } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    private Handler createAndInvoke(Filter outer, List<Class<? extends Filter>> filters) {
        try {
            outer.apply();
            if (filters.isEmpty()) {
                return outer;
            } else {
                // Consumes the shared list front to back, so each recursive call sees only the
                // classes still nested inside.
                Class<? extends Filter> inner = filters.remove(0);
                // A non-static inner class's constructor takes its enclosing instance as a
                // parameter; a static nested filter has no such constructor and fails with
                // NoSuchMethodException, wrapped below.
                Constructor<? extends Filter> c = inner.getDeclaredConstructor(outer.getClass());
                c.setAccessible(true);
                return createAndInvoke(injector.inject(c.newInstance(outer)), filters);
            }
        } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    // Collects the enclosing filter classes, outermost first.
    private List<Class<? extends Filter>> filters(Class<?> handler) {
        // Recursion stops at the first enclosing class that is not a Filter: for A.B.C where only
        // B and C extend Filter, the result is [B, C].
        if (handler == null || !Filter.class.isAssignableFrom(handler)) {
            return new ArrayList<>();
        } else {
            List<Class<? extends Filter>> filters = filters(handler.getEnclosingClass());
            filters.add(handler.asSubclass(Filter.class));
            return filters;
        }
    }

    Handler invoke(Class<? extends Filter> handler) {
        List<Class<? extends Filter>> filters = filters(handler);
        // The target class is itself a Filter, so the list has at least one element to remove.
        return createAndInvoke(create(filters.remove(0)), filters);
    }
}
