/*
 * Serves a prepared list of PdfImage objects as a PdfImageSequence, walking it with a cursor.
 * acquireNext advances position, and getPdfImage and getCurrentImagePdfVersion then refer to the
 * item just acquired, at position - 1. The images stay in the list, so release has nothing to do.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.products.AtalaInternal;

import java.util.List;

@AtalaInternal
class PdfImageListSource
  extends PdfImageSequence
{
    
    private List<PdfImage> images;
    /**
     * Number of items acquired so far; the current item sits at position - 1, and 0 means none has
     * been acquired yet.
     */
    private int position;
    private static final String strings = decode("");

    // Strings are stored XOR-masked and unmasked once at class load.
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    @Override
    public boolean hasMoreImages()
    {
        try
        {
            return (position < images.size());
        }
        catch (IndexOutOfBoundsException ex) { throw ex; }
    }
    
    @Override
    public AtalaImage acquireNext()
    {
        // The post-increment returns the item at the old position; a call past the end throws
        // IndexOutOfBoundsException from the list.
        return images.get(position++).getImage();
    }
    
    @Override
    public void release(AtalaImage image)
    {
        // do nothing
    }
    
    @Override
    public PdfImage getPdfImage()
    {
        try
        {
            // The valid range is 1 to size; before the first acquireNext, position is 0 and this
            // throws.
            if (position <= 0 || position > images.size())
            {
                throw new IndexOutOfBoundsException(strings);
            }
            return images.get(position - 1);
        }
        catch (IndexOutOfBoundsException ex) { throw ex; }
    }
    
    @Override
    public int getCount()
    {
        // The list size is always known, so unlike a streaming source this never returns -1.
        return images.size();
    }
    
    @Override
    public double getPdfVersion(PdfEncoder encoder)
    {
        // The encoder checks every image in the list, not just the current one, so a single image
        // that needs 1.5 raises the whole document to 1.5 unless the document type forces 1.4.
        try
        {
            // PDF/A-1b output stays at version 1.4.
            if (encoder.canEncodeAllAsPdf14(images) || encoder.getDocumentType() == PdfDocumentType.PDF_A_1B) { return 1.4; }
            else { return 1.5; }
        }
        catch (IndexOutOfBoundsException ex) { throw ex; }
    }
    
    public PdfImageListSource(List<PdfImage> images)
    {
        this.images = images;
        this.position = 0;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder encoder)
    {
        // Uses the image's own compression setting, and throws just as getPdfImage does when
        // nothing has been acquired.
        PdfImage pdfImage = getPdfImage();
        return encoder.canEncodeAsPdf14(pdfImage.getImage(), pdfImage.getCompression()) ? 1.4 : 1.5;
    }
}
