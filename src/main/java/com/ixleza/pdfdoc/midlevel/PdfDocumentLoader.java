/*
 * Opens a PdfDocument inside a repair step. The constructor keeps one-element arrays for the input
 * stream and for the result. task passes both paths, the options and streams[0] to
 * PdfDocument.open, then stores the document in results[0], where the caller reads it after the
 * task has run. An IOException is reported to PdfErrors under the decoded category instead of
 * propagating.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

final class PdfDocumentLoader extends ReparationMechanism<PdfDocument, RepairDetail>
{
    PdfDocumentLoader(PdfDocument[] results, String inputPath, String outputPath, RepairOptions options, ImageInputStream[] streams)
    {
        super();
        this.results = results;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.options = options;
        this.streams = streams;
    }

    @Override
    public void task(Problem<PdfDocument, RepairDetail> root, RepairDetail detail)
    {
        // A fresh holder is created on every run and passed to open; whatever open leaves in it is
        // dropped when task returns.
        AtomicReference pwd = new AtomicReference<>();
        try
        {
            results[0] = PdfDocument.open(inputPath, outputPath, options, streams[0], pwd);
        }
        catch (IOException e)
        {
            // results[0] is not assigned when open fails, so it keeps whatever it held before.
            PdfErrors.exception(logCategory, e);
        }
        
    }

    final ImageInputStream[] streams;
    final RepairOptions options;
    final String inputPath, outputPath;
    /**
     * Arrays serve as out-parameters because task returns void. Only element 0 of each is used.
     */
    final PdfDocument[] results;
    
    private static final String logCategory;

    // decodes the stored string
    static
    {
        // Decodes the category string with XOR masks 75, 97, 54, 8 and 96, chosen by position
        // modulo 5.
        char[] chars = "".toCharArray();
        int limit = chars.length;
        int i = 0;
        boolean checkFirst = limit != 1;
        while (true)
        {
            if (!checkFirst)
            {
                int mask;
                switch (i % 5)
                {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[i] = (char)(chars[i] ^ mask);
                i++;
            }
            if (limit <= i)
                break;
            checkFirst = false;
        }
        logCategory = new String(chars).intern();
    }
}
