/*
 * Receives each ProblemEvent that RepairOptions fires.
 */
package com.ixleza.validation;

import java.util.EventListener;

/**
 * Listens for the problems encountered while a document is read or validated.
 */
public interface ProblemEventListener extends EventListener
{
    void problemEventOccurred(ProblemEvent e);
}
