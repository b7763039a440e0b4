/*
 * Renders one annotation into its own 32-bit BGRA image sized to the annotation's bounds.
 * createAnnotationImage clones the annotation and may rebuild its fill colour through a reflected
 * flag. When the annotation has a visible outline, that outline moves onto a separately built
 * overlay annotation, shrunk slightly to fit the pixel grid. The clone is drawn first and the
 * overlay over it, with antialiasing and a transform that maps the bounds origin to the image
 * origin. The property names used for reflective lookups come from a static table filled once when
 * the class initialises.
 */
package com.ixleza.imaging.webcontrols.annotations;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.MirrorDirection;
import com.ixleza.annotate.renderer.AnnotationRenderingEngine;
import com.ixleza.annotate.renderer.BufferedImageRenderEnvironment;
import com.ixleza.annotate.renderer.RenderingEngineRegistrar;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;

public class WebAnnotationController {
	/**
	 * Multiplier from annotation bound units to output pixels; the image size is the bounds times
	 * this value, rounded.
	 */
	private double _scale = 1.0D;

	/**
	 * Returns a clone of data; when the flag property on the original is true and a fill property
	 * exists, the copy's brush colour is rebuilt with 128 as its leading component and the
	 * original red, green and blue.
	 */
	private static AnnotationData cloneData(AnnotationData data) {
		AnnotationData copy = (AnnotationData) data.clone();
		PropertyInfo fillField = PropertyInfo.fromName(data.getClass(), strings[1]);
		PropertyInfo flagField = PropertyInfo.fromName(data.getClass(), strings[0]);
		boolean flag = false;
		if (flagField != null)
			flag = ((Boolean) flagField.getValue(data)).booleanValue();
		if (flag && fillField != null) {
			AnnotationBrush brush = (AnnotationBrush) fillField
					.getValue(copy);
			Color color = brush.getColor();
			brush
					.setColor(new Color(128, color.getR(), color.getG(),
							color.getB()));
			// The copy is left with the flag cleared and the adjusted brush written back
			// explicitly through the property.
			flagField.setValue(copy, false);
			fillField.setValue(copy, brush);
		}
		return copy;
	}

	/**
	 * Returns null unless data has an outline pen with nonzero alpha, a nonzero width or height,
	 * and a positive shrunk size. Otherwise it makes data's own outline transparent and returns a
	 * new instance of the same class that carries only the original outline.
	 */
	private static AnnotationData createOverlay(AnnotationData data, float scaleX,
			float scaleY) {
		AnnotationData overlay = null;
		Class dataClass = data.getClass();
		PropertyInfo outlineField = PropertyInfo.fromName(dataClass, strings[2]);
		AnnotationPen pen = null;
		if (outlineField != null)
			pen = (AnnotationPen) outlineField.getValue(data);
		boolean empty = data.getWidth() == 0.0D && data.getHeight() == 0.0D;
		if (pen != null && pen.getColor().getA() != 0
				&& !empty) {
			// Each side shrinks by floor(1/scale): at scaleX 0.5 a width of 100 becomes 98, while
			// at scaleX 2 floor(0.5) is 0 and the width is unchanged.
			Point2D.Float size = new Point2D.Float(
					(float) (data.getWidth() - Math.floor(1.0F / scaleX)),
					(float) (data.getHeight() - (float) Math.floor(1.0F / scaleY)));
			if (size.getX() > 0.0D && size.getY() > 0.0D) {
				PropertyInfo fillField = PropertyInfo.fromName(dataClass, strings[8]);
				PropertyInfo collectionField = PropertyInfo.fromName(dataClass, strings[6]);
				PropertyInfo firstCopiedField = PropertyInfo.fromName(dataClass, strings[5]);
				PropertyInfo secondCopiedField = PropertyInfo.fromName(dataClass, strings[4]);
				AnnotationPen transparentPen = pen.clone();
				transparentPen.setColor(new Color(0, 0, 0, 0));
				// Mutates the argument, so callers pass a copy; the annotation underneath then
				// draws no outline of its own.
				outlineField.setValue(data, transparentPen);
				try {
					// Requires a public no-argument constructor; any failure becomes an
					// InvalidOperationException whose message includes the class name and the
					// cause's message.
					overlay = (AnnotationData) (dataClass
							.getConstructor(new Class[0]).newInstance(new Object[0]));
				} catch (Throwable error) {
					throw new InvalidOperationException(strings[3]
							+ dataClass.getName() + strings[7]
							+ error.getMessage());
				}
				overlay.setRotation(data.getRotation());
				overlay.setTransform(data.getTransform());
				if (data.isMirroredHorizontally())
					overlay
							.mirror(MirrorDirection.HORIZONTAL, true);
				if (data.isMirroredVertically())
					overlay.mirror(MirrorDirection.VERTICAL, true);
				// Appends data's elements to the overlay's own collection rather than sharing the
				// same collection instance.
				if (collectionField != null)
					((Collection) collectionField.getValue(overlay))
							.addAll((Collection) collectionField.getValue(data));
				if (firstCopiedField != null)
					firstCopiedField.setValue(overlay, firstCopiedField.getValue(data));
				if (secondCopiedField != null)
					secondCopiedField.setValue(overlay, secondCopiedField.getValue(data));
				overlay.setWidth(size.getX());
				overlay.setHeight(size.getY());
				overlay.setLocation(data.getLocation());
				if (fillField != null)
					fillField.setValue(overlay, new AnnotationBrush(
							new Color(0, 0, 0, 0)));
				outlineField.setValue(overlay, pen);
			}
		}
		return overlay;
	}

	@AtalaInternal
	public AtalaImage createAnnotationImage(AnnotationData data)
			throws IOException {
		return (createAnnotationImage(
				data,
				RenderingEngineRegistrar.getInstance().getRenderingEngine(
						data.getClass())));
	}

	/**
	 * The pixel size is the rounded scaled bounds, and the per-axis scale is the ratio of pixels
	 * to bounds, so shapes fill the rounded image exactly: with a width of 10.4 and _scale 1, the
	 * image is 10 pixels wide and scaleX is about 0.96.
	 */
	protected AtalaImage createAnnotationImage(AnnotationData data,
			AnnotationRenderingEngine engine) throws IOException {
		Dimension dimension = new Dimension(
				(int) Math.round(data.getBounds().getWidth() * _scale),
				(int) Math.round(data.getBounds().getHeight() * _scale));
		float scaleX = (float) (dimension.getWidth() / data.getBounds().getWidth());
		float scaleY = (float) (dimension.getHeight() / data.getBounds()
				.getHeight());
		if (dimension.getWidth() == 0.0D && dimension.getHeight() == 0.0D) {
			// Both sides rounding to zero would make the ratios 0/0, so a fixed 64 by 64 canvas is
			// used instead.
			dimension = new Dimension(64, 64);
			// empty bounds give no ratio: draw at the controller's scale
			scaleX = (float) _scale;
			scaleY = (float) _scale;
		}
		AtalaImage result = null;
		AnnotationData copy = cloneData(data);
		AnnotationData overlay = createOverlay(copy,
				scaleX, scaleY);
		AtalaImage image = new AtalaImage((int) dimension.getWidth(),
				(int) dimension.getHeight(),
				PixelFormat.PIXEL_32BPP_BGRA);
		AffineTransform transform = new AffineTransform();
		// Because the translation is concatenated after the scale, it applies to points first: the
		// bounds corner moves to the origin and then is scaled.
		transform.scale(scaleX, scaleY);
		transform.translate(-copy.getBounds().getX(),
				-copy.getBounds().getY());
		BufferedImage bufferedImage = image.toBufferedImage();
		BufferedImageRenderEnvironment environment = new BufferedImageRenderEnvironment(
				bufferedImage);
		Graphics2D graphics = environment.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.transform(transform);
		// The overlay is drawn after the copy so its outline lies on top of the fill.
		engine.renderAnnotation(copy, environment);
		if (overlay != null)
			engine.renderAnnotation(overlay,
					environment);
		return AtalaImage.fromBufferedImage(bufferedImage);
	}
	
	/**
	 * Nine interned strings, used as the reflected property names and the exception message parts;
	 * filled once by the static initialiser below.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[9];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int step = -1;
		outer:
		for (/**/; /**/; /**/) {
			int current = step;
			char[] cs = encoded.toCharArray();
			int length = cs.length;
			int pos = 0;
			// strings of at most one char are decoded before the length check
			boolean decodeNext = length == 1;
			for (/**/; /**/; /**/) {
				if (decodeNext) {
					char key;
					// Every character is XORed with a key that repeats every five positions,
					// chosen by the character's index.
					switch (pos % 5) {
					case 0:
						key = 'q';
						break;
					case 1:
						key = 'W';
						break;
					case 2:
						key = '(';
						break;
					case 3:
						key = ']';
						break;
					default:
						key = '$';
						break;
					}
					cs[pos] = (char) (cs[pos] ^ key);
					pos++;
					decodeNext = false;
					continue;
				}
				if (length <= pos)
					break;
				decodeNext = true;
			}
			// Interning lets equal decoded strings share one instance.
			String value = new String(cs).intern();
			int nextSlot;
			int nextStep;
			switch (current) {
			default:
				target[slot] = value;
				target = decoded;
				nextSlot = 1;
				encoded = "";
				nextStep = 0;
				break;
			case 0:
				target[slot] = value;
				target = decoded;
				nextSlot = 2;
				encoded = "";
				nextStep = 1;
				break;
			case 1:
				target[slot] = value;
				target = decoded;
				nextSlot = 3;
				encoded = "";
				nextStep = 2;
				break;
			case 2:
				target[slot] = value;
				target = decoded;
				nextSlot = 4;
				encoded = "";
				nextStep = 3;
				break;
			case 3:
				target[slot] = value;
				target = decoded;
				nextSlot = 5;
				encoded = "";
				nextStep = 4;
				break;
			case 4:
				target[slot] = value;
				target = decoded;
				nextSlot = 6;
				encoded = "";
				nextStep = 5;
				break;
			case 5:
				target[slot] = value;
				target = decoded;
				nextSlot = 7;
				encoded = "";
				nextStep = 6;
				break;
			case 6:
				target[slot] = value;
				target = decoded;
				nextSlot = 8;
				encoded = "";
				nextStep = 7;
				break;
			case 7:
				// The last pass fills slot 8 and only then publishes the completed array to the
				// final field and leaves the loop.
				target[slot] = value;
				strings = decoded;
				break outer;
			}
			slot = nextSlot;
			step = nextStep;
		}
	}
}
