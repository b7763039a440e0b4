/*
 * Reads the debug switch once from the system property when the class loads, so setting the
 * property later has no effect. The three query methods all answer that one flag, and the three
 * writers all print to standard output only when it is on.
 */
package org.jpedal.utils;

/**
 * debug output, switched on with the system property <code>org.jpedal.debug</code>
 */
public class DebugLog {

    private static final boolean enabled = Boolean.getBoolean("org.jpedal.debug");

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebugging() {
        return enabled;
    }

    public static boolean isOutput() {
        return enabled;
    }

    public static void log(String message) {
        if (enabled) {
            System.out.println(message);
        }
    }

    public static void write(String message) {
        log(message);
    }

    public static void writeLog(String message) {
        log(message);
    }
}
