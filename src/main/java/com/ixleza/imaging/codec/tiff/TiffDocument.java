package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/** TiffDocument gives page-level access to tiff files and can save,
 * reorder and combine their pages.
 *
 */
public class TiffDocument
{
    /** Creates a new TiffDocument */
	public TiffDocument() {
        ImagingProduct.checkLicense();
    }

    /**
     * Create a TiffDocument from an ImageInputStream.
     *
     * @param input ImageInputStream from which to read.
     * @throws IOException if the data is bad.
     */
	public TiffDocument(ImageInputStream input) throws IOException {
		ImagingProduct.checkLicense();
		if (input == null)
			throw new IllegalArgumentException(strings[7]);

		if (!isTiff(input))
			throw new IllegalArgumentException(strings[6]);

		this.input = input;

		loadPages();
	}

    /**
     * Create a TiffDocument from a file.
     * A FileImageInputStream is created from the filename that is passed in.
     *
     * @param file path to file to open
     * @throws IOException if the file is bad or does not exist.
     */
    public TiffDocument(String file)
        throws IOException
    {
    	ImagingProduct.checkLicense();
        if (file == null)
            throw new IllegalArgumentException(strings[13]);

        this.input = new FileImageInputStream(new File(file));
        if (!isTiff(this.input)) {
            this.input.close();
            throw new IllegalArgumentException(strings[14]);
        }

        loadPages();
    }

    /**
     * Get the list of pages in this TiffDocument.
     *
     */
    public final TiffPageCollection getPages() {
        return pages;
    }

    /**
     * Validate an output stream before calling save().
     * The stream must not be null and must not be the stream
     * of any page held in this document.
     *
     * @param stream stream to validate
     * @return true if stream is good
     */
    public final boolean validOutputStream(ImageOutputStream stream) {
    	if (stream == null) 
    		return false;

    	for (TiffPage page : pages) {
    		if (page.getStream() == stream)
    			return false;
    	}
    	return true;
    }

    /**
     * Save to an output stream the documents TiffPage stream.  If any
     * of the pages contain the presented stream, then an exception is
     * thrown.
     *
     * @param outStream output stream to write to.
     * @throws IOException on unexpected write errors.
     */
    public final void save(ImageOutputStream outStream)
            throws IOException {
        if (outStream == null)
            throw new IllegalArgumentException(strings[15]);
        if (!validOutputStream(outStream))
        	throw new IllegalArgumentException(strings[16]);

        TiffFile outFile = new TiffFile();

        // store streams and their associated TiffFiles.
        Hashtable<ImageInputStream,TiffFile> map = new Hashtable<ImageInputStream,TiffFile>();

        // for each page, get the stream
        for (TiffPage page : this.pages) {
            TiffFile inFile = map.get(page.getStream());
            if (inFile == null) {
                inFile = new TiffFile();
                inFile.read(page.getStream());
                map.put(page.getStream(), inFile);
            }

            outFile.getImages().add(inFile.getImages().get(page.getFrame()));
        }

        outFile.save(outStream);
    }

    /**
     * Write the contents of this TiffDocument to a specified file.
     *
     * @param file file path to write
     * @throws FileNotFoundException if the file cannot be created or opened for writing.
     * @throws IOException if write fails.
     */
    public final void save(String file)
        throws FileNotFoundException, IOException
    {
        FileImageOutputStream fios = new FileImageOutputStream(new File(file));

        try {
            save(fios);
        }
        finally {
            fios.close();
        }
    }

    /**
     * Combine a list of ImageInputStreams into one set of ImageOutputStream.
     *
     * @param outStream output stream
     * @param inStreams input streams
     * @throws IOException if any trouble occurs.
     */
    public static void combine(ImageOutputStream outStream, ImageInputStream... inStreams)
            throws IOException {
        if (inStreams == null)
            throw new IllegalArgumentException(strings[12]);

        if (outStream == null)
            throw new IllegalArgumentException(strings[9]);

        if (inStreams.length < 1)
            throw new IllegalArgumentException(strings[8]);

        for (int i = 0; i < inStreams.length; i++) {
            if (inStreams[i] == null)
                throw new IllegalArgumentException(strings[11] + i + strings[10]);
        }

        TiffDocument mainTd = new TiffDocument(inStreams[0]);

        for (int i = 1; i < inStreams.length; i++) {
            TiffDocument td = new TiffDocument(inStreams[i]);

            mainTd.pages.add(td.pages);

        }

        mainTd.save(outStream);
    }


    /**
     * Combine a list of files in TIFF format into one output file stream.
     *
     * @param outStream output stream
     * @param inFileList input file names
     * @throws IOException if any trouble occurrs.
     */
    public static void combine(ImageOutputStream outStream, String... inFileList)
            throws IOException {
        if (inFileList == null)
            throw new IllegalArgumentException(strings[1]);

        if (outStream == null)
            throw new IllegalArgumentException(strings[4]);

        if (inFileList.length < 1)
            throw new IllegalArgumentException(strings[2]);

        for (int i = 0; i < inFileList.length; i++) {
            if (inFileList[i] == null)
                throw new IllegalArgumentException(strings[3] + i + strings[0]);
        }

        ImageInputStream[] inStreams = new ImageInputStream[inFileList.length];

        try {
            for (int i = 0; i < inFileList.length; i++) {
                inStreams[i] = new FileImageInputStream(new File(inFileList[i]));
            }

            combine(outStream, inStreams);
        }
        finally {
            for (int i = 0; i < inStreams.length; i++) {
                if (inStreams[i] != null)
                    inStreams[i].close();
            }
        }
    }

    /**
     * Combine a list of files in TIFF format into one output file.
     *
     * @param outFile output file name
     * @param inFileList input file names
     * @throws IOException if any trouble occurrs.
     */
    public static void combine(String outFile, String... inFileList) 
            throws IOException {
        if (outFile == null)
            throw new IllegalArgumentException(strings[5]);

        FileImageOutputStream fos = new FileImageOutputStream(new File(outFile));
        try {
            combine(fos, inFileList);
        }
        finally {
            fos.close();
        }
    }

    private final void loadPages()
            throws IOException {
        TiffDecoder decoder = new TiffDecoder();
        int pageCount = decoder.getFrameCount(this.input);

        for (int i = 0; i < pageCount; i++) {
            ImageInfo info = decoder.getImageInfo(this.input, i);
            TiffPage page = new TiffPage(this.input,
                    i,
                    info.getSize(),
                    info.getPixelFormat(),
                    info.getResolution());
            this.pages.add(page);
        }
    }

    private final boolean isTiff(ImageInputStream input) throws IOException {
        TiffDecoder decoder = new TiffDecoder();
        boolean ret = decoder.isValidFormat(input);
        input.seek(0);
        return ret;
    }

    private ImageInputStream input;
    private TiffPageCollection pages = new TiffPageCollection();

    private static final String[] strings;

    static {
        String[] s = new String[] {
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        };

        for (int i = 0; i < s.length; i++) {
            s[i] = decode(s[i]);
        }
        strings = s;
    }

    /** Reverses the XOR masking applied to the message strings. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 47; break;
                case 1: mask = 113; break;
                case 2: mask = 67; break;
                case 3: mask = 106; break;
                default: mask = 84; break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
