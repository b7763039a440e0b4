// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.render;

/**
 * Stand-in for the org.jpedal core's page renderer type, which ObjectStore only holds.
 */
public interface PageRenderer {
}
