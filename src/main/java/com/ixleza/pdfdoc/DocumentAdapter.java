/*
 * A narrow view that gives repair contexts a page count and repair options, whatever the kind of
 * document.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * What a repair context asks of the document it was made for, whatever kind of document
 * that is.
 */
interface DocumentAdapter
{
    int getPageCount();

    RepairOptions getRepairOptions();
}
