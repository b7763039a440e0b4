/*
 * Gathers everything that controls reading a damaged PDF file. It keeps one instance each of the
 * structure, property and array options, which callers change through their getters. It also keeps
 * the user's problem and repair selectors, which stay null until set, and a severity cap. Code
 * that meets a problem reports it through fireProblemEncountered to the ProblemEventListeners
 * added beforehand.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.generating.validation.PdfRepairSeverity;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemEventListener;

import javax.swing.event.EventListenerList;

/**
 * How problems met while reading a damaged PDF file are treated: the user's selectors, the
 * options of each kind of repair and the most severe repair allowed. Fires ProblemEvents to
 * inform listeners about the problems encountered.
 */
public class RepairOptions
{
    /**
     * Listeners are stored as class and listener pairs.
     */
    private final EventListenerList problemListeners = new EventListenerList();
    /**
     * These option objects are created once and are final, so the getters always return the same
     * instance and any changes made through it persist.
     */
    private final StructureRepairOptions structureOptions = new StructureRepairOptions();
    private final PropertyRepairOptions propertyOptions = new PropertyRepairOptions();
    private final ArrayRepairOptions arrayOptions = new ArrayRepairOptions();
    /**
     * This is null until setProblemSelector is called.
     */
    private ProblemSelector problemSelector;
    private RepairSelector repairSelector;
    /**
     * Without a call to the setter, repairs up to SERIOUS are allowed.
     */
    private PdfRepairSeverity maximumAllowableSeverity = PdfRepairSeverity.SERIOUS;

    public final StructureRepairOptions getStructureOptions()
    {
        return structureOptions;
    }

    public final PropertyRepairOptions getPropertyOptions()
    {
        return propertyOptions;
    }

    public final ArrayRepairOptions getArrayOptions()
    {
        return arrayOptions;
    }

    /**
     * The user's choice of accepting a problem, asked before the repair policies; may be null.
     */
    public final ProblemSelector getProblemSelector()
    {
        return problemSelector;
    }

    public final void setProblemSelector(ProblemSelector value)
    {
        problemSelector = value;
    }

    /**
     * The user's choice of repairing a problem, asked before the repair policies; may be null.
     */
    public final RepairSelector getRepairSelector()
    {
        return repairSelector;
    }

    public final void setRepairSelector(RepairSelector value)
    {
        repairSelector = value;
    }

    /**
     * Repairs whose consequences are more severe than this are not made.
     */
    public final PdfRepairSeverity getMaximumAllowableSeverity()
    {
        return maximumAllowableSeverity;
    }

    public final void setMaximumAllowableSeverity(PdfRepairSeverity value)
    {
        maximumAllowableSeverity = value;
    }

    /**
     * Fire a ProblemEvent to the listeners.
     */
    public void fireProblemEncountered(ProblemEvent e)
    {
        // The array alternates listener class and listener, so the loop steps by two and starts at
        // the last pair; listeners added later are told first. For example, A then B gives [class,
        // A, class, B], and B is told first.
        Object[] listeners = problemListeners.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            // Only entries registered under ProblemEventListener.class receive the event.
            if (listeners[i] == ProblemEventListener.class)
                ((ProblemEventListener)listeners[i + 1]).problemEventOccurred(e);
        }
    }

    // Add a listener for ProblemEvents
    public final void addProblemEncounteredListener(ProblemEventListener l)
    {
        problemListeners.add(ProblemEventListener.class, l);
    }
}
