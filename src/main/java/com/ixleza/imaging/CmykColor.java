package com.ixleza.imaging;

/**
 * Class representing a color value in the CMYK color space.
 */
public class CmykColor {
    private int value;

    private static final String componentRangeMessage;

    // Decodes the message used when a color component is out of range.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 60;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        componentRangeMessage = new String(chars).intern();
    }

    /**
     * Creates a CmykColor value which is initialized with the given cmyk value.
     * 
     * @param cmykColor
     *        Color components stored in the range 0 - 255 and packed into an
     *        integer with each channel occupying 1 byte. Bit 31 - 24:
     *        Cyan, 23 - 16: Magenta, 15 - 8: Yellow, 7 - 0: Black.
     */
    public CmykColor(int cmykColor) {
        value = cmykColor;
    }

    /**
     * Creates a CmykColor value initializing each color component to the
     * given values.
     * @param c Cyan component.
     * @param m Magenta component.
     * @param y Yellow component.
     * @param k Black component.
     */
    public CmykColor(int c, int m, int y, int k) {
        if ((c < 0 || c > 255) || (m < 0 || m > 255)
                || (y < 0 || y > 255) || (k < 0 || k > 255)) {
            throw new IllegalArgumentException(componentRangeMessage);
        }
        value = ((c & 0xFF) << 24) | ((m & 0xFF) << 16) | ((y & 0xFF) << 8) | (k & 0xFF);
    }

    /**
     * Creates a CmykColor value from a given RGB color.
     * 
     * @param color
     *        Color value in the RGB color space.
     */
    public CmykColor(Color color) {
        int red = 255 - color.getR();
        int green = 255 - color.getG();
        int blue = 255 - color.getB();
        int k = Math.min(red, Math.min(green, blue));
        double s = 255 - k;
        double c = ((red - k) / s) * 255;
        double m = ((green - k) / s) * 255;
        double y = ((blue - k) / s) * 255;
        this.value = (((int) c & 0xFF) << 24) | (((int) m & 0xFF) << 16) | (((int) y & 0xFF) << 8) | (k & 0xFF);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CmykColor)) {
            return false;
        }
        
        return ((CmykColor)obj).value == value;
    }
    
    @Override
    public int hashCode() {
       return value;
    }

    /**
     * Gets the cyan component of the color in the range 0 - 255.
     * 
     * @return Cyan component of the color in the range of 0 - 255.
     */
    public int getC() {
        return (value >> 24) & 0xFF;
    }

    /**
     * Gets the magenta component of the color in the range 0 - 255.
     * 
     * @return Magenta component of the color in the range of 0 - 255.
     */
    public int getM() {
        return (value >> 16) & 0xFF;
    }

    /**
     * Gets the yellow component of the color in the range 0 - 255.
     * 
     * @return Yellow component of the color in the range of 0 - 255.
     */
    public int getY() {
        return (value >> 8) & 0xFF;
    }

    /**
     * Gets the black component of the color in the range 0 - 255.
     * 
     * @return Black component of the color in the range of 0 - 255.
     */
    public int getK() {
        return value & 0xFF;
    }

    /**
     * Converts CMYK color to an RGB color.
     * 
     * @return The equivalent Color value in the RGB color space.
     */
    public Color getRgb() {
        int k = getK();
        int r = 255 - Math.min(255, (int) ((getC() / 255.0 * (255 - k)) + k));
        int g = 255 - Math.min(255, (int) ((getM() / 255.0 * (255 - k)) + k));
        int b = 255 - Math.min(255, (int) ((getY() / 255.0 * (255 - k)) + k));
        return new Color(r, g, b);
    }
}
