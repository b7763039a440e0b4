package org.jpedal.render;

/**
 * Stand-in for the org.jpedal core's page renderer type, which ObjectStore only holds.
 */
public interface PageRenderer {
}
