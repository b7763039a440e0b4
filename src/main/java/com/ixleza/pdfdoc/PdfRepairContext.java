/*
 * Base repair context for the PDF document types. The constructor picks an adapter matching the
 * runtime type of the document, and page count and repair options are read through that adapter.
 * reportProblem is the path for recording a problem: the subclass decides through
 * repairThisProblem whether the problem is handled, and only then is the event fired on the repair
 * options and the problem appended to the list.
 */
package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

@AtalaInternal
public abstract class PdfRepairContext extends RepairContext
{
    /**
     * The object given to the constructor, returned unchanged by getDoc; never null.
     */
    private Object document;
    /**
     * Set once by the constructor and never reassigned afterwards; package-private, so code in
     * this package can reach it directly.
     */
    DocumentAdapter adapter;

    /**
     * Types are tried in a fixed order (PdfDocument, then PdfGeneratedDocument, then
     * PdfDocumentSigner), and the first non-null TypeCast.as result chooses the adapter. Any other
     * type throws, with its class name appended to the message.
     */
    public PdfRepairContext(Object document) {
        if (document == null) {
            throw new IllegalArgumentException(PdfRepairContext.strings[2]);
        }
        this.document = document;
        final PdfDocument pdfDocument = TypeCast.as(document, PdfDocument.class);
        try {
            if (pdfDocument != null) {
                this.adapter = new PdfDocumentAdapter(pdfDocument);
                return;
            }
        }
        catch (IllegalArgumentException ex) {
            throw ex;
        }
        final PdfGeneratedDocument pdfGeneratedDocument = TypeCast.as(document, PdfGeneratedDocument.class);
        try {
            if (pdfGeneratedDocument != null) {
                this.adapter = new GeneratedDocumentAdapter(pdfGeneratedDocument);
                return;
            }
        }
        catch (IllegalArgumentException ex2) {
            throw ex2;
        }
        final PdfDocumentSigner pdfDocumentSigner = TypeCast.as(document, PdfDocumentSigner.class);
        try {
            if (pdfDocumentSigner != null) {
                this.adapter = new SignerAdapter(pdfDocumentSigner);
                return;
            }
        }
        catch (IllegalArgumentException ex3) {
            throw ex3;
        }
        throw new IllegalArgumentException(PdfRepairContext.strings[3] + document.getClass().getName());
    }

    public final int getPageCount() {
        return this.adapter.getPageCount();
    }

    public final Object getDoc() {
        return this.document;
    }

    public final RepairOptions getRepairOptions() {
        return this.adapter.getRepairOptions();
    }

    /**
     * Returns true only when repair options exist and repairThisProblem accepts the problem; only
     * then is the event fired and the problem added. A false result leaves list untouched. list
     * itself is not checked, so it must be non-null whenever the problem is accepted.
     */
    public final boolean reportProblem(final Object o, final BaseProblem baseProblem, final ProblemList list) {
        if (o == null) {
            throw new IllegalArgumentException(PdfRepairContext.strings[1]);
        }
        try {
            if (baseProblem == null) {
                throw new IllegalArgumentException(PdfRepairContext.strings[0]);
            }
        }
        catch (IllegalArgumentException ex) {
            throw ex;
        }
        final ProblemEvent problemEvent = new ProblemEvent(this, baseProblem);
        try {
            if (this.getRepairOptions() == null) {
                return false;
            }
            if (!this.repairThisProblem(o, baseProblem, this.getRepairOptions())) {
                return false;
            }
        }
        catch (IllegalArgumentException ex2) {
            throw ex2;
        }
        this.getRepairOptions().fireProblemEncountered(problemEvent);
        list.add(baseProblem);
        return true;
    }

    /**
     * Subclasses decide, per source object and problem, whether it is handled under the given
     * options. When called from reportProblem, options is never null.
     */
    protected abstract boolean repairThisProblem(final Object source, final BaseProblem problem, final RepairOptions options);

    /**
     * Exception messages: index 0 for a null problem, 1 for a null source, 2 for a null document,
     * and 3 as the prefix for an unsupported document type.
     */
    private static final String[] strings;

    static {
        strings = new String[] { decode(""), decode(""), decode(""), decode("") };
    }

    // XOR-decodes an obfuscated string literal with a five-value repeating key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 102;
                    break;
                }
                case 1: {
                    key = 30;
                    break;
                }
                case 2: {
                    key = 55;
                    break;
                }
                case 3: {
                    key = 116;
                    break;
                }
                default: {
                    key = 119;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
            ++i;
        }
        return new String(chars).intern();
    }
}
