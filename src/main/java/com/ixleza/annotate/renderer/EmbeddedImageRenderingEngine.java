/*
 * Renders EmbeddedImageData annotations as a bitmap drawn at the annotation's location.
 * renderAnnotation casts and stores the data in _data before the base class runs, and the
 * overridden hooks read from that field. The shadow is a rectangle of the image's size filled at
 * an offset. getAnnotationClrs reports a single BufferedImage type chosen from the embedded
 * image's pixel format.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.imaging.AtalaImage;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class EmbeddedImageRenderingEngine extends AnnotationRenderingEngine
{

    protected EmbeddedImageData _data;
    private static final String strings = decode("");

    // each character is XOR'd with a key that repeats every five characters
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        if (chars.length > 0) do
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }


    /* (non-Javadoc)
     * @see com.ixleza.annotate.renderer.AnnotationRenderingEngine#renderAnnotation(com.ixleza.annotate.AnnotationData, com.ixleza.annotate.renderer.RenderEnvironment)
     */
    @Override
    public void renderAnnotation(AnnotationData outer,
            RenderEnvironment environment) throws IOException
    {
        try
        {
            // A non-matching annotation type becomes an IllegalArgumentException with the strings
            // message.
            _data = (EmbeddedImageData) outer;
        } catch (ClassCastException ex)
        {
            throw new IllegalArgumentException(strings);
        }
        super.renderAnnotation(outer, environment);
    }
    
    @Override
    protected void renderShadow() 
    {         
        try
        {
            // With no shadow fill or no offset, nothing is drawn.
            if (_data.getShadow() == null || _data.getShadowOffset() == null)
                return;
        }
        catch (ClassCastException e)
        {           
            throw e; 
        }                 
        // For example, location (50,60), offset (4,4) and size 100 by 80 fill a 100 by 80
        // rectangle starting at (54,64).
        drawFill(new Rectangle2D.Double(_data.getLocation().x + _data.getShadowOffset().x, _data.getLocation().y + _data.getShadowOffset().y, _data.getWidth(), _data.getHeight()), _data.getShadow());                
    }
    
    /* (non-Javadoc)
     * @see com.ixleza.annotate.renderer.AnnotationRenderingEngine#renderAnnotation()
     */
    @Override
    protected void renderAnnotation() throws IOException
    {
        // The image is converted to a BufferedImage on every render. The location is cast to int,
        // which truncates toward zero, so 12.9 draws at 12.
        drawImage(_data.getImage().getImage().toBufferedImage(), (int)_data.getLocation().getX(), (int)_data.getLocation().getY());        
    }
    
    @Override
    protected int[] getAnnotationClrs()
    {
        AtalaImage image = _data.getImage().getImage();        

        // Pixel formats not listed fall out of the switch and return TYPE_4BYTE_ABGR.
        switch(image.getPixelFormat())
        {
            case PIXEL_8BPP_GRAYSCALE:
                return new int[] { BufferedImage.TYPE_BYTE_BINARY };
            case PIXEL_8BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
            case PIXEL_1BPP_INDEXED:
                return new int[] { BufferedImage.TYPE_BYTE_GRAY };
            case PIXEL_32BPP_BGRA:
            case PIXEL_32BPP_BGR:
            case PIXEL_24BPP_BGR:
                return new int[] { BufferedImage.TYPE_3BYTE_BGR };
        }
        
        return new int[] { BufferedImage.TYPE_4BYTE_ABGR };
    }
}
