// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.external;

/**
 * Stand-in for the org.jpedal core's handler that ObjectStore hands keys it does not hold to.
 */
public interface ObjectHandler {

    void setObject(Object newObject, int key);

    Object getObject(int key);
}
