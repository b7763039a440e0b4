package org.jpedal.external;

/**
 * Stand-in for the org.jpedal core's PageState hook type, which ObjectStore only holds and hands on.
 */
public interface PageState {
}
