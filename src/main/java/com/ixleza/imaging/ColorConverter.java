/*
 * Static helpers that turn Color values and packed 32-bit colors into other encodings: 8-bit
 * channels widened to 16 bits, 16-bit values narrowed to 8, grayscale levels from the GRAYSCALE
 * palette, ints in several channel orders, and CMYK components. None of the methods keep state
 * between calls.
 */
package com.ixleza.imaging;

class ColorConverter {
    /**
     * Extracts one 8-bit channel with the mask and shift, then scales 0..255 to 0..65535; 0xff
     * maps straight to 0xffff, and 128 gives about 32896.
     */
    private static int scaleChannel(int color, int channel, int shift) {
      int chan = (color & channel) >>> shift;
      return (chan == 0xff) ? 0xffff : (int)(0xffff * (chan / 255.0f));
    }

    public static byte twoByteValueToColorValue(short pixelColor) {
      // Masking with 0xffff reads the short as unsigned, so (short)0xffff maps to 255 and 0 maps
      // to 0.
      return (byte)(255f * ((pixelColor & 0xffff) / (float)((1 << 16) - 1)));
    }

    public static boolean getBit(int b, int bitNum) {
      return ((b >> bitNum) & 0x1) == 1;
    }

    /**
     * Bits 16-23 go to index 2 and bits 0-7 to index 0, so the array needs at least three slots;
     * the top byte is written only when it has exactly four.
     */
    public static void colorTo2ByteValues(int color, short[] values) {
      values[2] = (short)scaleChannel(color, 0xff0000, 16);
      values[1] = (short)scaleChannel(color, 0x00ff00, 8);
      values[0] = (short)scaleChannel(color, 0x0000ff, 0);
      if(values.length == 4) {
        values[3] = (short)scaleChannel(color, 0xff000000, 24);
      }
    }

    public static int colorToGrayscale(Color color) {
      Palette p = new Palette(PaletteType.GRAYSCALE);
      return p.getClosestPaletteIndex(color);
    }

    public static short colorTo2ByteGrayscale(Color color) {
      // Pure white returns the 16-bit maximum directly rather than through the palette lookup.
      if(color.getR() == 255 && color.getG() == 255 && color.getB() == 255) {
        return (short)0xffff;
      }

      float gray = (new Palette(PaletteType.GRAYSCALE).getClosestPaletteIndex(color) / 255.0f);
      return (short)(0xffff * gray);
    }

    public static int colorToRGB(Color color) {
      // Red sits in the low byte and blue in bits 16-23, the reverse of colorToBGR.
      return (color.getR() | 
              (color.getG() << 8) |
              (color.getB() << 16));
    }

    public static int colorToBGR(Color c) {
      return (c.getB() |
              (c.getG() << 8) |
              (c.getR() << 16));
    }

    public static int colorToRGBA(Color c) {
      return (c.getR() | 
              (c.getG() << 8) |
              (c.getB() << 16) |
              (c.getA() << 24));
    }

    public static int colorToBGRA(Color c) {
      return (c.getB() | 
             (c.getG() << 8) |
             (c.getR() << 16) |
             (c.getA() << 24));
    }
    
    private static final String messages;
    public static int max(int... values) {
      // Starting from 0 means negative inputs, or no inputs, give 0.
      int result = 0;
      for(int value : values) {
        if(value > result) {
          result = value;
        }
      }
      return result;
    }
    
    static{char[] data="".toCharArray();int i=0;
    while(i<data.length)
    {switch(i%5){case 0:data[i]=(char)(data[i]^0x72);break;case 1:data[i]=(char)(data[i]^0x1B);break;case 2:data[i]=(char)(data[i]^0x39);break;case 3:data[i]=(char)(data[i]^0x32);break;case 4:data[i]=(char)(data[i]^0x33);;}i++;}messages=new String(data).intern();
    }

    public static Color colorRgbToCmyk(Color color,Object obj) {
      // Any non-null second argument is rejected.
      if(obj != null) {
        throw new IllegalArgumentException(messages);
      }
      
      int r = color.getR();
      int g = color.getG();
      int b = color.getB();
      // K is 255 minus the largest channel; for r=200, g=180, b=150 it gives k=55, then c=0, m=20
      // and y=50.
      byte k = (byte)max(255 - max(r,g,b), 0);
      byte c = (byte)max(255 - r - k, 0);
      byte m = (byte)max(255 - g - k, 0);
      byte y = (byte)max(255 - b - k, 0);
      
      return new Color(c,m,y,k);
    }
}
