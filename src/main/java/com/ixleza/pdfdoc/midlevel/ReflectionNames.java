/*
 * Both methods return the given name as is and ignore the owner and parameter types, so reflective
 * lookups go through with unchanged names.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * Maps the class and method names that code looks up by reflection to the names the built
 * classes carry. This build keeps its source names, so each name maps to itself.
 */
public final class ReflectionNames {
    private ReflectionNames() {
    }

    public static String mapClassName(String name) {
        return name;
    }

    public static String mapMethodName(String name, Class<?> owner, Class<?>[] parameterTypes) {
        return name;
    }
}
