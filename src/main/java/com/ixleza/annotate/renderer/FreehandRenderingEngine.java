/*
 * Renders FreehandData annotations. renderAnnotation casts and stores the data, then hands off to
 * the base class. The drawing hook fills a polygon through the data's points and draws the outline
 * as lines through the same points. No shadow is drawn whatever the data holds.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.FreehandData;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.List;

public class FreehandRenderingEngine extends AnnotationRenderingEngine
{

    protected FreehandData _data;
	private static final String strings = decode("");

	// each character is XOR'd with a key that repeats every five characters
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int key;
			switch (i % 5) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}


	@Override
	public void renderAnnotation(AnnotationData outer,
			RenderEnvironment environment) throws IOException {
		try {
			_data = (FreehandData) outer;
		} catch (ClassCastException ex) {
			throw new IllegalArgumentException(strings);
		}
		
		super.renderAnnotation(outer, environment);
	}
	
	@Override
	protected void renderShadow() { }
	
	/**
	 * Coordinates are cast to int, truncating, so (2.7, 3.9) becomes (2,3). fillPolygon joins the
	 * last point back to the first when filling.
	 */
	private void renderFill() {
		List<Point2D.Double> points = _data.getPoints();

		int[] xPoints = new int[points.size()];
		int[] yPoints = new int[points.size()];
		
		int i = 0;
		for (Point2D.Double point : points) {
			xPoints[i] = (int)point.x;
			yPoints[i] = (int)point.y;
			i++;
		}
        
        _gfx.setColor(getColor(_data.getFill().getColor()));
        _gfx.fillPolygon(xPoints, yPoints, points.size());
	}
		
	@Override
	protected void renderAnnotation() throws IOException {
		// The fill goes down first so the outline lines stay visible above it.
		renderFill();
		drawLines(_data.getOutline(), _data.getPoints());
	}
	
	@Override
	protected int[] getAnnotationClrs()
	{
		// Returns the fill index first, then the outline index. Both colors must be non-null.
		return new int[] {getColorIndex(_data.getFill().getColor()), 
				getColorIndex(_data.getOutline().getColor())};
	}
}
