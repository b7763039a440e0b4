package org.jpedal.objects.acroforms.creation;

/**
 * Stand-in for the org.jpedal core's default form component factory.
 */
public class FormFactory {
}
