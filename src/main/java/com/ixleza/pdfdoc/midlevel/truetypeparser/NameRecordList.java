/*
 * A named ArrayList that adds nothing; serialVersionUID is declared because ArrayList is
 * Serializable.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.util.ArrayList;

/**
 * The name records of a font's naming table, in file order.
 */
public class NameRecordList extends ArrayList<NameRecord> {
    private static final long serialVersionUID = 1L;
}
