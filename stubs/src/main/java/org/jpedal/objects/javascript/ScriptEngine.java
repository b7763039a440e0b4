package org.jpedal.objects.javascript;

/**
 * Stand-in for the org.jpedal core's JavaScript engine type that form handling runs with.
 */
public interface ScriptEngine {
}
