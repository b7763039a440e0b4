package org.jpedal.objects.acroforms.creation;

/**
 * Stand-in for the org.jpedal core's form component creator type.
 */
public interface FormCreator {
}
