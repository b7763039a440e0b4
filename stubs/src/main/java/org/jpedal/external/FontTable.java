package org.jpedal.external;

/**
 * Stand-in for the org.jpedal core's FontTable hook type, which ObjectStore only holds and hands on.
 */
public interface FontTable {
}
