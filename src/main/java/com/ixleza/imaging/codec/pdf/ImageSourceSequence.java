/*
 * Adapts an ImageSource to PdfImageSequence, so images are pulled one at a time instead of held up
 * front. Callers loop through hasMoreImages and acquireNext, then use getPdfImage or
 * getCurrentImagePdfVersion, then call release. Both acquireNext and release clear the cached
 * PdfImage, so each acquired image gets its own wrapper.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
class ImageSourceSequence
  extends PdfImageSequence
{
    /**
     * Image returned by the last acquireNext; it is null before the first call and after release.
     */
    private AtalaImage currentImage;
    /**
     * Wrapper for currentImage that is built lazily and reused by repeated getPdfImage calls until
     * the next acquire or release.
     */
    private PdfImage pdfImage;
    private ImageSource imageSource;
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
                    key = 30;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    @Override
    public boolean hasMoreImages()
    {
        return this.imageSource.hasMoreImages();
    }
    
    @Override
    public AtalaImage acquireNext()
    {
        currentImage = this.imageSource.acquireNext();
        pdfImage = null;
        return currentImage;
    }
    
    @Override
    public void release(AtalaImage image)
    {
        this.imageSource.release(image);
        this.currentImage = null;
        this.pdfImage = null;
    }
    
    @Override
    public PdfImage getPdfImage()
    {
        // Calling this before acquireNext or after release throws, because there is no image to
        // wrap.
        if (currentImage == null)
        {
            throw new NullPointerException(strings);
        }
        
        if (pdfImage == null)
        {
            // Built on first request with automatic compression and then cached.
            pdfImage = new PdfImage(currentImage, PdfCompressionType.AUTO);
        }
        
        return pdfImage;
    }
    
    @Override
    public int getCount()
    {
        // A source that cannot report its total makes this return -1 instead of a count.
        if (this.imageSource.getTotalImagesKnown())
        {
            return this.imageSource.getTotalImages();
        }
        return -1;
    }
    
    @Override
    public double getPdfVersion(PdfEncoder encoder)
    {
        // Returns 1.4 without inspecting any image, unlike getCurrentImagePdfVersion, which checks
        // the current one.
        return 1.4;
    }
    
    public ImageSourceSequence(ImageSource imageSource)
    {
        this.imageSource = imageSource;
        currentImage = null;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder encoder)
    {
        // Goes through getPdfImage, so it builds the wrapper if needed and throws when no image is
        // acquired; it answers 1.5 when the encoder says the image and its compression cannot be
        // written as 1.4.
        return encoder.canEncodeAsPdf14(currentImage, getPdfImage().getCompression()) ? 1.4 : 1.5;
    }
}
