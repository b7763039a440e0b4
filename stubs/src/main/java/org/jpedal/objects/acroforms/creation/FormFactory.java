// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.objects.acroforms.creation;

/**
 * Stand-in for the org.jpedal core's default form component factory.
 */
public class FormFactory {
}
