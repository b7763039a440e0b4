/*
 * Converts a spreadsheet held in an ImageInputStream to PDF through an external program.
 * exportToPdf copies the whole input to a temp file, runs the program with a flag, the input path
 * and the output path, and waits for it. On exit status zero it reads the output file back into
 * memory as a ByteArrayImageInputStream. The finally block removes both temp files on success and
 * failure alike.
 */
package com.ixleza.imaging.codec.office.interop.excel;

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
public class ExcelPdfConverter {
    private final String executable;

    private static final String[] strings;
    static {
        // XOR-decoded string constants
        String[] v = new String[6];
        String[] encoded = { "", "", "", "", "", "" };
        for (int ord = 0; ord < encoded.length; ++ord) {
            char[] mem = encoded[ord].toCharArray();
            for (int pos = 0, len = mem.length; pos < len; ++pos) {
                // The key char is picked by position mod 5, so it repeats every five chars.
                mem[pos] ^= switch (pos % 5) { case 0 -> 'l'; case 1 -> 'g'; case 2 -> ';'; case 3 -> '_'; default -> 't'; };
            }
            v[ord] = new String(mem).intern();
        }
        strings = v;
    }

    public ExcelPdfConverter(String executable) {
        this.executable = executable;
    }

    public ImageInputStream exportToPdf(ImageInputStream excelStream) throws IOException {

        // Both files exist before the try, so the finally block can delete them.
        File temp = File.createTempFile(strings[0], strings[2]);
        File pdf = File.createTempFile(strings[1], strings[5]);

        try (var pdfOut = new ByteArrayOutputStream(); var out = new FileOutputStream(temp)) {
            byte[] data = new byte[(int)excelStream.length()];
            // Rewinding first makes the copy hold the whole stream, not just what follows the
            // caller's current position.
            excelStream.seek(0);
            excelStream.readFully(data);
            out.write(data, 0, data.length);
            out.flush();
            out.close();
            // the output is discarded, so a talkative converter cannot block on a full pipe
            Process proc = new ProcessBuilder(executable, strings[4], temp.getCanonicalPath(), pdf.getCanonicalPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            OutputStream procStdin = proc.getOutputStream();
            // Closing stdin gives the child an immediate end of input instead of an open pipe it
            // could wait on.
            procStdin.close();
            try {
                int exitCode = proc.waitFor();
                if (exitCode != 0)
                    throw new IOException("Converter exited with status " + exitCode);
                byte[] pdfBytes = new byte[1024];
                try (FileInputStream in = new FileInputStream(pdf); ) {
                    int num = 0;
                    // Copies in 1024-byte chunks until read returns -1 at end of file.
                    while ((num = in.read(pdfBytes, 0, pdfBytes.length)) != -1) {
                        pdfOut.write(pdfBytes, 0, num);
                    }
                    pdfOut.flush();
                    return new ByteArrayImageInputStream(pdfOut.toByteArray());
                }
            } catch (InterruptedException e) {
                throw new InvalidOperationException(strings[3]);
            }
        } finally {
            if (temp.exists())
                temp.delete();
            if (pdf.exists())
                pdf.delete();
        }
    }

}
