// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.external;

/**
 * Stand-in for the org.jpedal core's AnnotationHandler hook type, which ObjectStore only holds and hands on.
 */
public interface AnnotationHandler {
}
