/*
 * Renders EllipseData annotations. The public renderAnnotation casts the data and builds an
 * ellipse from the bounds origin and the data's width and height. It stores both in _data and
 * _shape before handing off to the base class. The overridden hooks read those fields, so they
 * depend on that call having set them first. Fill and outline colors are reported as indexes
 * through getAnnotationClrs.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EllipseData;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.IOException;

public class EllipseRenderingEngine extends AnnotationRenderingEngine
{

	protected EllipseData _data;
	protected Shape _shape;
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
                    key = 17;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 74;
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
		// An argument of the wrong type is reported as IllegalArgumentException carrying the
		// strings message instead of a ClassCastException.
		try
		{
			_data = (EllipseData) outer;
		} catch (ClassCastException ex)
		{
			throw new IllegalArgumentException(strings);
		}
		
		_shape = new Ellipse2D.Double(_data.getBounds().x, _data.getBounds().y, _data.getWidth(), _data.getHeight());
		super.renderAnnotation(outer, environment);
	}
	
	@Override
	protected void renderShadow() 
	{ 
	    // A shadow is filled only when both the shadow fill and the offset are present. The
	    // ellipse keeps its size and moves by the offset, so bounds at (10,20) with offset (3,3)
	    // fill at (13,23).
	    Ellipse2D.Double ellipse = new Ellipse2D.Double(_data.getBounds().x, _data.getBounds().y, _data.getWidth(), _data.getHeight());
  		try
  		{  			
  			if (_data.getShadow() == null)  				
  				return;
  			if (_data.getShadowOffset() != null)
  			{
  				ellipse.setFrame(_data.getBounds().x + _data.getShadowOffset().x, _data.getBounds().y + _data.getShadowOffset().y, _data.getWidth(), _data.getHeight());
  				drawFill(ellipse, _data.getShadow());
  				ellipse.setFrame(_data.getBounds().x, _data.getBounds().y, _data.getWidth(), _data.getHeight());
  			}
  		}
  		catch (ClassCastException e)
  		{  			
  			throw e; 
  		}  		  
	}
	
	/* (non-Javadoc)
	 * @see com.ixleza.annotate.renderer.AnnotationRenderingEngine#renderAnnotation()
	 */
	@Override
	protected void renderAnnotation()
	{
		// The fill is drawn before the outline so the outline stays visible on top of it.
		drawFill(_shape, _data.getFill());
		drawOutline(_shape, _data.getOutline());
	}
	
	@Override
	protected int[] getAnnotationClrs()
	{		
		// Color indexes are listed fill first, then outline. Both getFill and getOutline must
		// return non-null values here.
		return new int[] {getColorIndex(_data.getFill().getColor()),
				getColorIndex(_data.getOutline().getColor())};
	}
}
