package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.codec.CodecCompression;

/**
 * Compression settings for PDF encoding.
 */
public class PdfCodecCompression
  extends CodecCompression
{
    private PdfCompressionType m_compression;
    private int m_jpegQuality;
    private double m_jpeg2000CompressionFactor;

    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode("")
    };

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
                        key = 59;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 73;
                        break;
                    default:
                        key = 98;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        /**
         * Creates a PdfCodecCompression with the given compression type
         * and a JPEG quality of 80.
         *
         * @param compression Compression type for images found in a document.
         */
        public PdfCodecCompression(PdfCompressionType compression)
        {
            setCompression(compression);
            setJpegQuality(80);
        }

        /**
         * Creates a PdfCodecCompression with the given compression type and
         * the specified JPEG quality.
         *
         * @param compression Compression type for images found in a document.
         * @param quality A jpeg quality value to use that must be between 1 and 100.
         */
        public PdfCodecCompression(PdfCompressionType compression, int quality)
        {
            this(compression);
            checkQualityRange(strings[3], quality);
            m_jpegQuality = quality;
        }

        /**
         * Creates a PdfCodecCompression with the given compression type and
         * the specified Jpeg 2000 compression factor.
         *
         * @param compression Compression type for images found in a document.
         * @param compressionFactor The compression factor for Jpeg 2000.
         */
        public PdfCodecCompression(PdfCompressionType compression, double compressionFactor)
        {
            this(compression);
            setJpeg2000CompressionFactor(compressionFactor);
        }

        private void checkQualityRange(String qualityName, int quality)
        {
            if (quality <= 0)
            {
                throw new IllegalArgumentException(qualityName + strings[0]);
            }
            
            if (quality > 100)
            {
                throw new IllegalArgumentException(qualityName + strings[1]);
            }
        }

        /** The compression type used for images.
         */
        public final PdfCompressionType getCompression()
        {
            return m_compression;
        }
        
        /** The compression type used for images.
         *
         * @param value Value of compression.
         */
        public final void setCompression(PdfCompressionType value)
        {
            m_compression = value;
        }
    
        /** The quality of JPEG compression. The 'quality' is a number
         * between 1 and 100. By default, JPEG quality is set to 80.
         */
        public final int getJpegQuality()
        {
            return m_jpegQuality;
        }
    
        /** The quality of JPEG compression. The 'quality' is a number
         * between 1 and 100. By default, JPEG quality is set to 80.
         */
        public final void setJpegQuality(int value)
        {
            checkQualityRange(strings[2], value);
            m_jpegQuality = value;
        }
    
        /** The compression factor used for JPEG2000 encoding.
         * By default, JPEG2000 compression factor is set to zero.
         */
        public final double getJpeg2000CompressionFactor()
        {
            return m_jpeg2000CompressionFactor;
        }
    
        /** The compression factor used for JPEG2000 encoding.
         * By default, JPEG2000 compression factor is set to zero.
         */
        public final void setJpeg2000CompressionFactor(double value)
        {
            m_jpeg2000CompressionFactor = value;
        }
    
}
