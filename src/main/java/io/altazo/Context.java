package io.altazo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-thread context data: a stack of levels, each a map keyed by class.
 */
public final class Context {

    private static final ThreadLocal<Deque<Map<Class<?>, Object>>> LEVELS = ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * Returns the map of the top level, opening one when there is none.
     */
    public static Map<Class<?>, Object> getContextDataMap() {
        Deque<Map<Class<?>, Object>> levels = LEVELS.get();
        if (levels.isEmpty()) {
            levels.push(new HashMap<>());
        }
        return levels.peek();
    }

    public static void removeContextDataLevel() {
        LEVELS.get().poll();
    }
}
