// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.objects;

/**
 * Stand-in for the org.jpedal core's print properties (a parameter type of the viewer's feature stubs).
 */
public class PrintProperties {
}
