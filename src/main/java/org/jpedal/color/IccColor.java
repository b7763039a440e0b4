/*
 * Supplies a four-component (CMYK) color space backed by an ICC profile that is loaded once into a
 * static field and shared by every instance. The first constructor call loads the profile from a
 * file named by a system property, or from a bundled resource when the property is unset. Single
 * colors are converted to an RgbColor through EnumeratedSpace, with the last four values cached to
 * skip repeat work. Packed four-byte pixel data is converted to three-byte RGB, and image creation
 * tries CustomImageHandler before falling back to decodeImage.
 */
package org.jpedal.color;

import com.fenrevia.image.jpeg2000.EnumeratedSpace;

import org.jpedal.examples.handlers.CustomImageHandler;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.raw.PdfObjectValues;
import org.jpedal.utils.DebugLog;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * handles ICC colors
 */
public class IccColor extends BaseColorSpace {
    
    private static final long serialVersionUID = 4054062852632000027L;

    /**
     * The last CMYK values converted by setComponents; -1 marks that nothing has been cached yet.
     */
    private float cachedC = -1, cachedM = -1, cachedY = -1, cachedK = -1;
    
    /**
     * Filled by loadProfile on the first construction and then reused by all later instances.
     */
    public static ColorSpace iccSpace;
    
    @Override
    public void resetCache() {
        // Clearing only cachedC is enough, because the skip test in setComponents needs all four
        // cached values to match, so any cyan other than -1 forces a fresh conversion.
        cachedC = -1;
    }
    
    private void loadProfile(){
        
        InputStream profile = null;
        
        //close failures are reported with a different message after a failed load
        boolean loaded = false;
        
        try {
            // When this property is unset, the bundled resource is read instead of a file.
            String file = System.getProperty(lookupStrings[3]);
            
            if (file == null) {//use supplied if not
                
                profile = this.getClass().getResourceAsStream(lookupStrings[2]);
                
            } else {
                                
                try {
                    profile = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    // The PdfException is built only so it can be logged at SEVERE. The original
                    // FileNotFoundException is then rethrown and reaches the outer IOException
                    // handler.
                    try { //warn user, then fail as for any unreadable profile
                        throw new PdfException(lookupStrings[6] + file + lookupStrings[8] + e);
                    } catch (PdfException ex) {
                        Logger.getLogger(IccColor.class.getName()).log(Level.SEVERE, null, ex);
                        throw e;
                    }
                }
                
            }
            
            ICC_Profile thisProfile= ICC_Profile.getInstance(profile);
            
            iccSpace = new ICC_ColorSpace(thisProfile);
            
            // This is set only after the color space is built, so a failure on close in the
            // finally block logs a different message for a successful load than for a failed one.
            loaded = true;
            
        } catch (IOException e1) {
           
            if (DebugLog.isEnabled()) {
                DebugLog.log(lookupStrings[1] + e1);
            }

            // Any read failure becomes unchecked, so the constructor fails and iccSpace stays
            // null, letting the next constructor try again.
            throw new RuntimeException(lookupStrings[0] + e1 + lookupStrings[4]);
        } finally {
            
            if (profile != null) {
                try {
                    profile.close();
                } catch (IOException e) {
                    
                    if (DebugLog.isEnabled()) {
                        DebugLog.log((loaded ? lookupStrings[5] : lookupStrings[7]) + e);
                    }
                }
            }
        }
    }
    
    /**
     * setup ICC color space
     */
    public IccColor() {
        
        // Four components are expected, in C, M, Y, K order.
        componentCount = 4;
        
        // The profile is loaded lazily, once per class rather than once per instance.
        if(iccSpace == null){
            loadProfile();
        }
        
        colorSpace = iccSpace;
        
        setType(1498837125);
    }
    
    @Override
    public final void setValues(final String[] valuesAsStrings, final int valueCount) {
        
        final float[] values = new float[valueCount];
        
        try {
            
            for (int aa = 0; aa < valueCount; aa++) {
                
                // A value that is not a number throws NumberFormatException, which propagates, so
                // no components are set.
                values[aa] = Float.parseFloat(valuesAsStrings[aa]);
            }
        } catch (final RuntimeException e) {
            throw e;
        }
        
        this.setComponents(values, valueCount);
    }
    
    @Override
    public final void setComponents(final float[] values, final int valueCount) {
        
        // Components not supplied default to 1. For example, values {0.2, 0.5} with valueCount 2
        // give cyan 0.2, magenta 0.5, yellow 1 and black 1.
        cyan=1;
        yellow=1;
        magenta=1;
        black=1;
        
        try {
            if (valueCount>3) {
                
                cyan = values[0];
                magenta = values[1];
                yellow = values[2];
                black = values[3];
                
            } else {
                
                if (valueCount>0) {
                    cyan = values[0];
                }
                if (valueCount>1) {
                    magenta = values[1];
                }
                if (valueCount>2) {
                    yellow = values[2];
                }
                if (valueCount>3) {
                    black = values[3];
                }
            }
        } catch (final RuntimeException e) {
            throw e;
        }
        
        /**
         * skip conversion if values are unchanged
         */
        if (cachedC == cyan && cachedM == magenta && cachedY == yellow && cachedK == black) {
            return;
        }
        
        // rawValues is rebuilt only when the values differ from the cached ones.
        rawValues = new float[4];
        rawValues[0] = cyan;
        rawValues[1] = magenta;
        rawValues[2] = yellow;
        rawValues[3] = black;
        
        /**
         * keep as floats
         */
        cachedC = cyan;
        cachedM = magenta;
        cachedY = yellow;
        cachedK = black;
        
        // Each component is scaled to 0..255 and truncated. For example, 0.5 becomes (int)127.5,
        // which is 127.
        int[] pix=EnumeratedSpace.getStaticRGB((int)(cyan*255),(int)(magenta*255),(int)(yellow*255),(int)(black*255));
        
        currentColor=new RgbColor(pix[0],pix[1],pix[2]);
    }
    
    @Override
    public final BufferedImage createImage(final byte[] GCols, final int width, final int height, float[] decodeArray, int bpc, int cs, boolean unmask, PdfObjectValues values) {
        
        // The unmask and values arguments are ignored by this overload.
        return createImage(GCols, width, height, decodeArray, bpc, cs);
    }
    
    @Override
    public byte[] convertToRgb(byte[] GCols, int width, int height, boolean index_or_sep) {
        
        // Input is four bytes per pixel. For example, width 2 and height 1 gives 8 bytes. If the
        // input is only 6 bytes long, byteCount becomes 3, so the loop converts one pixel and the
        // last 3 output bytes stay 0.
        int byteCount=width*height*4;
        int lg=GCols.length;
        if(byteCount>lg)
            byteCount=lg-3;
        
        int p=0;
        
        byte[] rgb,ret;
        
        EnumeratedSpace icc = new EnumeratedSpace();
        
        ret = new byte[width*height*3];
        
        // Each step reads one CMYK pixel and writes three RGB bytes, so p advances three for every
        // four input bytes.
        for (int ii = 0; ii < byteCount; ii+=4) {
            
            rgb = icc.getRGB(GCols[ii],GCols[ii+1],GCols[ii+2],GCols[ii+3]);
            
            ret[p++] = rgb[0];
            ret[p++] = rgb[1];
            ret[p++] = rgb[2];

        }
        
        return ret;
    }

    @Override
    public BufferedImage createImage(final byte[] data, final int w,
            final int h, final float[] decodeArray, final int bpc, final int cs,final int pX) throws PdfException {

        // CustomImageHandler gets the first chance to build the image, and decodeImage is used
        // only when it returns null.
        final BufferedImage rgbImage = CustomImageHandler.createImage(data,w,h,decodeArray,bpc,cs);

        if(rgbImage!=null){
            return rgbImage;
        }else {
            return decodeImage(data, bpc, cs, decodeArray);
        }
    }

    @Override
    public final byte[] transform(byte[] data){

        // The flag records that the data passed through this conversion.
        dataTransformed=true;
        
        return convertData(data);
    }

    /**
     * Builds an IccColor, which loads the shared profile if needed, and takes its color space. If
     * a second system property names a file, a color space is built from that profile instead and
     * returned, without replacing the shared static field. A read failure there becomes a
     * RuntimeException that includes the file name.
     */
    public static ColorSpace createColorSpace() {

        //cache for no file in case missing
        ColorSpace iccSpace = new IccColor().getColorSpace();

        //allow user to set output in case of problems
        String file = System.getProperty(lookupStrings[10]);

        if (file != null) {

             try {
                 ICC_Profile cmykProfile = ICC_Profile.getInstance(new FileInputStream(file));

                 //create the CMYK ColorSpace
                 iccSpace = new ICC_ColorSpace(cmykProfile);
             }catch (IOException e) {
                     throw new RuntimeException(lookupStrings[9] + file + lookupStrings[11] + e);
            }
        }
        
        return iccSpace;
    }

    /**
     * Message and property strings used above, filled once by the static block below.
     */
    private static final String[] lookupStrings;

    static {
        final String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        final String[] decoded = new String[encoded.length];
        
        //each character is xored with a repeating five value pattern
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (chars[pos] ^ patternAt(pos));
            }
            // Each decoded string is interned, so equal strings share one instance.
            decoded[n] = new String(chars).intern();
        }
        
        lookupStrings = decoded;
    }

    /**
     * The pattern value is chosen by position modulo 5. For example, position 7 gives 7 % 5 = 2,
     * which selects case 2.
     */
    private static int patternAt(final int pos) {
        switch (pos % 5) {
            case 0:
                return 125;
            case 1:
                return 17;
            case 2:
                return 23;
            case 3:
                return 7;
            default:
                return 5;
        }
    }
}
