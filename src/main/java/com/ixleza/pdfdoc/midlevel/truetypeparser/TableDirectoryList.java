/*
 * Keeps the table directory entries of a font in a plain list.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.util.ArrayList;

/**
 * The table directory of a font, in file order.
 */
public class TableDirectoryList extends ArrayList<TTTableEntry> {
    private static final long serialVersionUID = 1L;
}
