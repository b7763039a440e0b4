package com.ixleza.annotate.renderer;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Implements {@link RenderEnvironment} for {@link BufferedImage} destinations.
 */
public class BufferedImageRenderEnvironment implements RenderEnvironment
{
	private BufferedImage image;
	private Graphics2D graphics;
	private int width;
	private int height;
	private Dpi resolution;

    private static final String[] strings = {
        decode(""), decode("")
    };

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
                    key = 37;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }

	/**
	 * Creates a new {@link BufferedImageRenderEnvironment} based upon the provided {@link BufferedImage}.
	 */
	public BufferedImageRenderEnvironment(BufferedImage image)
	{
		if (image == null)
			throw new IllegalArgumentException(strings[1]);
		this.image = image;
		this.graphics = (Graphics2D)image.getGraphics();
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
	}

	/* (non-Javadoc)
	 * @see com.ixleza.annotate.renderer.RenderEnvironment#getGraphics()
	 */
	@Override
	public Graphics2D getGraphics()
	{
		return graphics;
	}

	/* (non-Javadoc)
	 * @see com.ixleza.annotate.renderer.RenderEnvironment#getWidth()
	 */
	@Override
	public int getWidth()
	{
		return width;
	}

	/* (non-Javadoc)
	 * @see com.ixleza.annotate.renderer.RenderEnvironment#getHeight()
	 */
	@Override
	public int getHeight()
	{
		return height;
	}

	/* (non-Javadoc)
	 * @see com.ixleza.annotate.renderer.RenderEnvironment#getResolution()
	 */
	@Override
	public Dpi getResolution()
	{
		return resolution;
	}

	/**
	 * Returns the associated {@link BufferedImage}.
	 */
	public BufferedImage getImage()
	{
		return image;
	}

	@Override
	public int getRenderColorSpace()
	{
		if (image != null)
			return image.getType();
		else
			throw new NullPointerException(strings[0]);
	}
	@Override
	public void setRenderColorSpace(int type)
	{
		// construct a new image at the specified color space
		BufferedImage newImage = new BufferedImage(this.getWidth(), this.getHeight(), type);
		// draw the source image into the target space and change our source
		Graphics2D newGraphics = (Graphics2D)newImage.getGraphics();
		newGraphics.drawImage(image, 0, 0, null);
		newGraphics.dispose();
		this.image = newImage;

		// now update everything to reflect the new image
		graphics.dispose();
		graphics = (Graphics2D)image.getGraphics();
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
	}
}
