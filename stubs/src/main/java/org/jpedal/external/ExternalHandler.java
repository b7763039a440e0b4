// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.external;

/**
 * Stand-in for the org.jpedal core's external handler type, which the viewer's object store only holds.
 */
public interface ExternalHandler {
}
