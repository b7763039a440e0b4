/*
 * Turns a Word document from an ImageInputStream into PDF by handing it to an external converter.
 * The bytes are written to a temp file, and the converter runs with a flag plus the input and
 * output paths. A zero exit status leads to the output file being read into memory and returned as
 * a ByteArrayImageInputStream, while any other status raises an IOException. The finally block
 * deletes both temp files either way.
 */
package com.ixleza.imaging.codec.office.interop.word;

import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class WordPdfConverter
{
    /**
     * Passed to ProcessBuilder as the program to run.
     */
    private final String executable;

    private static final String[] strings;
    static {
        // XOR-decoded string constants
        String[] v = new String[6];
        String[] encoded = { "", "", "", "", "", "" };
        for (int ord = 0; ord < encoded.length; ++ord) {
            char[] mem = encoded[ord].toCharArray();
            for (int pos = 0, len = mem.length; pos < len; ++pos) {
                // The XOR key is chosen by position mod 5, and the same five-char cycle restarts
                // for each entry.
                mem[pos] ^= switch (pos % 5) { case 0 -> 'R'; case 1 -> 'Y'; case 2 -> 'c'; case 3 -> ' '; default -> 'R'; };
            }
            v[ord] = new String(mem).intern();
        }
        strings = v;
    }

    public WordPdfConverter(String executable)
    {
        this.executable = executable;
    }

    public ImageInputStream exportToPdf(ImageInputStream wordStream) throws IOException
    {
        File temp = File.createTempFile(strings[4], strings[3]);
        File pdf = File.createTempFile(strings[5], strings[2]);

        try (var out = new ByteArrayOutputStream(); var tempOut = new FileOutputStream(temp)) {
            // The array is sized from length() and filled from offset 0 after seek(0), so the copy
            // covers the full stream.
            byte[] docxBytes = new byte[(int)wordStream.length()];
            wordStream.seek(0);
            wordStream.readFully(docxBytes);
            tempOut.write(docxBytes, 0, docxBytes.length);
            tempOut.flush();
            tempOut.close();
            // the output is discarded, so a talkative converter cannot block on a full pipe
            Process proc = new ProcessBuilder(executable, strings[1], temp.getCanonicalPath(), pdf.getCanonicalPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            OutputStream procStdin = proc.getOutputStream();
            // The converter gets no stdin input, so closing it at once signals end of input.
            procStdin.close();
            try {
                int exitCode = proc.waitFor();
                if (exitCode != 0)
                    throw new IOException("Converter exited with status " + exitCode);
                byte[] pdfBytes = new byte[1024];
                try (FileInputStream in = new FileInputStream(pdf); ) {
                    int num = 0;
                    while ((num = in.read(pdfBytes, 0, pdfBytes.length)) != -1) {
                        out.write(pdfBytes, 0, num);
                    }
                    out.flush();
                    return new ByteArrayImageInputStream(out.toByteArray());
                }
            } catch (InterruptedException e) {
                // An interruption during waitFor is reported as InvalidOperationException rather
                // than IOException.
                throw new InvalidOperationException(strings[0]);
            }
        } finally {
            if (temp.exists())
                temp.delete();
            if (pdf.exists())
                pdf.delete();
        }
    }
}
