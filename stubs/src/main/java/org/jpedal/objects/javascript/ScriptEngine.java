// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.objects.javascript;

/**
 * Stand-in for the org.jpedal core's JavaScript engine type that form handling runs with.
 */
public interface ScriptEngine {
}
