package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is our concrete implementation of a drawing surface. A Drawing surface
 * is a drawable area, that we can obtain from the primary Graphics object (that
 * represents the PDF page) and then draw whatever we want using the drawing
 * surface as our canvas.
 * 
 */
class PageDrawingSurface extends PdfDrawingSurface {

	// Number of times we have "begun"
	int nestingDepth;

	// Page we are operating on.
	PageContentRenderer page;

	public PageDrawingSurface(PageContentRenderer page) {
		this.page = page;
	}

	/**
	 * Answers whether there is currently an open, nested canvas.
	 * 
	 * @return true if there is a currently open nested canvas.
	 */
	private boolean isOpen() {
		return nestingDepth > 0;
	}

	@Override
    public void begin() {
		// If this is the first time we've begun, we tell the page to do what
		// needs to be done to initialize the surface.
		if (!isOpen()) {
			// Tell the page that we've starting to draw on a surface
			page.drawingSurfaceBegun();
		}

		// Increment our nesting depth.
		nestingDepth++;
	}

	/*
	 * Utility function to verify that we have begun, i.e. is open.
	 */
	private void requireOpen() {
		
		if (!isOpen()) {
			throw new PdfException(errorMessages[16]);
		}
		
	}

	@Override
    public void addPath(Iterable<PdfPathOperation> path) {

		if(path == null){
			throw new IllegalArgumentException(errorMessages[20]);
		}

		requireOpen();

		addPath(path, PdfTransform.identity());
	}

	@Override
    public void addPath(Iterable<PdfPathOperation> path, PdfPoint p) {

		if (path == null) {
			throw new IllegalArgumentException(errorMessages[11]);
		}

		requireOpen();

		PdfTransform translate = PdfTransform.translate(p.getX(), p.getY());
		addPath(path, translate);
	}

	@Override
    public void addPath(Iterable<PdfPathOperation> path, PdfTransform transform) {
		if (path == null) {
			throw new IllegalArgumentException(errorMessages[19]);
		}

		if (transform == null) {
			throw new IllegalArgumentException(errorMessages[17]);
		}

		requireOpen();

		if (!transform.isInvertable()) {
			return;
		}
		// Write the path in the current space, its points transformed: a cm inside a path object is not allowed.
		for (PdfPathOperation pathOperation : path) {
			List<PdfPoint> points = new ArrayList<PdfPoint>();
			for (PdfPoint point : pathOperation.getPoints())
				points.add(transform.transform(point));
			switch (pathOperation.getAction()) {
			case MOVE:
				page.getGraphics().moveTo(points.get(0).getX(),
						points.get(0).getY());
				break;
			case LINE:
				page.getGraphics().lineTo(points.get(0).getX(),
						points.get(0).getY());
				break;
			case CURVE:
				page.getGraphics().curveTo(points.get(0).getX(),
						points.get(0).getY(),
						points.get(1).getX(),
						points.get(1).getY(),
						points.get(2).getX(),
						points.get(2).getY());
				break;
			case CLOSE:
				page.getGraphics().closePath();
				break;
			default:
				throw new PdfException(errorMessages[18]);
			}
		}

	}

	@Override
    public void addRect(PdfBounds rect) {
		requireOpen();

		addRect(rect, PdfTransform.identity());
	}

	@Override
    public void addRect(PdfBounds rect, PdfPoint p) {
		requireOpen();
		PdfTransform translate = PdfTransform.translate(p.getX(), p.getY());
		addRect(rect, translate);
	}

	@Override
    public void addRect(PdfBounds rect, PdfTransform transform) {

		if (transform == null) {
			throw new IllegalArgumentException(errorMessages[15]);
		}

		requireOpen();

		if (!transform.isInvertable()) {
			return;
		}

		// Draw the rectangle as a path of its transformed corners
		List<PdfPathOperation> corners = new ArrayList<PdfPathOperation>();
		corners.add(PdfPathOperation.moveTo(rect.getLeft(), rect.getBottom()));
		corners.add(PdfPathOperation.lineTo(rect.getRight(), rect.getBottom()));
		corners.add(PdfPathOperation.lineTo(rect.getRight(), rect.getTop()));
		corners.add(PdfPathOperation.lineTo(rect.getLeft(), rect.getTop()));
		corners.add(PdfPathOperation.close());
		addPath(corners, transform);
	}

	@Override
    public void stroke(PdfLineStyle lineStyle, PdfColor strokeColor) {

		if (lineStyle == null) {
			throw new IllegalArgumentException(errorMessages[2]);
		}

		if (strokeColor == null) {
			throw new IllegalArgumentException(errorMessages[1]);
		}

		requireOpen();

		applyLineStyle(lineStyle);

		// Then apply the current stroke color to the graphics
		page.applyStrokeColorToGraphics(strokeColor);

		// Finally, stroke the current path paint it.
		page.getGraphics().stroke(false);
	}

	@Override
    public void fill(PdfFillMethod fillMethod, PdfColor fillColor) {
		
		if (fillColor == null) {
			throw new IllegalArgumentException(errorMessages[10]);
		}

		requireOpen();
		// Fill the current path.
		page.applyFillColorToGraphics(fillColor);
		page.getGraphics().fill(fillMethod == PdfFillMethod.EVEN_ODD);

	}

	@Override
    public void fillAndStroke(PdfFillMethod fillMethod, PdfColor fillColor,
			PdfLineStyle lineStyle, PdfColor strokeColor) {

		if (lineStyle == null) {
			throw new IllegalArgumentException(errorMessages[3]);
		}

		if (fillColor == null) {
			throw new IllegalArgumentException(errorMessages[5]);
		}

		if (strokeColor == null) {
			throw new IllegalArgumentException(errorMessages[4]);
		}

		requireOpen();

		// Apply given parameters to the graphics
		page.applyFillColorToGraphics(fillColor);
		applyLineStyle(lineStyle);
		page.applyStrokeColorToGraphics(strokeColor);

		// Actually draw it.
		page.getGraphics().fillStroke(false, fillMethod == PdfFillMethod.EVEN_ODD);
	}

	@Override
    public void clip(PdfFillMethod clipRule) {

		clip(clipRule, false);
	}

	@Override
    public void clip(PdfFillMethod clipRule, boolean endClip) {
		requireOpen();
		page.getGraphics().clip(clipRule == PdfFillMethod.EVEN_ODD, endClip);
	}

	@Override
    public void end() {
		if (!isOpen()) {
			throw new PdfException(errorMessages[12]);
		}
		nestingDepth--;
		if (!isOpen()) {
			page.drawingSurfaceEnded();
		}
	}

	/*
	 * Utility to determine if anything has changed on the given line style, if
	 * so, apply the new values through to the graphics
	 */
	private void applyLineStyle(PdfLineStyle lineStyle) {
		if (lineStyle == null) {
			throw new IllegalArgumentException(errorMessages[0]);
		}

		if (page.getGState().getLineStyle().getCapStyle() != lineStyle.getCapStyle()) {
			page.getGState().getLineStyle().setCapStyle(lineStyle.getCapStyle());
			page.getGraphics().setLineCap(lineStyle.getCapStyle().toMLLineCapStyle());
		}

		if (page.getGState().getLineStyle().getJoinStyle() != lineStyle.getJoinStyle()) {
			page.getGState().getLineStyle().setJoinStyle(lineStyle.getJoinStyle());
			page.getGraphics().setLineJoin(lineStyle.getJoinStyle().toMLLineJoinStyle());
		}

		if (page.getGState().getLineStyle().getMiterLimit() != lineStyle.getMiterLimit()) {
			page.getGState().getLineStyle().setMiterLimit(lineStyle.getMiterLimit());
			page.getGraphics().setMiterLimit(lineStyle.getMiterLimit());
		}

		if (page.getGState().getLineStyle().getWidth() != lineStyle.getWidth()) {
			page.getGState().getLineStyle().setWidth(lineStyle.getWidth());
			page.getGraphics().setLineWidth(lineStyle.getWidth());
		}

		
		applyDashPattern(lineStyle.getDashPattern(), lineStyle.getDashPhase());
	}

	private void applyDashPattern(double [] dashPattern, int phase){
		if (page.getGState().getLineStyle().getDashPhase() != phase
				|| dashPatternChanged(dashPattern,
						page.getGState().getLineStyle().getDashPattern())) {
			
			double [] dashPatternClone = Arrays.copyOf(dashPattern, dashPattern.length);
			page.getGraphics().setDashPattern(dashPatternClone, phase);
			page.getGState().getLineStyle().setDashPhase(phase);
			page.getGState().getLineStyle().setDashPattern(dashPatternClone);
		}
	}

	private boolean dashPatternChanged(double [] contentDashPattern, double[] gstateDashPattern){

		if(contentDashPattern.length != gstateDashPattern.length){
			return true;
		}

		for(int i=0; i < gstateDashPattern.length; i++){
			if(contentDashPattern[i] != gstateDashPattern[i]){
				return true;
			}
		}

		return false;

	}

	@Override
    public void applyTransformation(PdfTransform matrix) {
		if (matrix.isIdentity()) {
			return;
		}
		page.getGraphics().transform(matrix);
		page.getGState().getCTM().concat(matrix);
	}

	@Override
    public void placeImage(String imageName, String colorSpaceName,
			PdfPoint location) {

		// Get external reference to image
		PdfImageResource image = page.getGlobalResources().getImages().get(imageName);

		if (image == null) {
			throw new PdfException(errorMessages[14] + imageName);
		}

		placeImage(imageName, colorSpaceName, new PdfBounds(location.getX(),
				location.getY(), image.getImageInfo().getWidth(), image
						.getImageInfo().getHeight()));

	}

	@Override
    public void placeImage(String imageName, String colorSpaceName,
			PdfBounds imageBounds) {

		// Get external reference to image
		PdfImageResource image = page.getGlobalResources().getImages().get(imageName);

		if (image == null) {
			throw new PdfException(errorMessages[9] + imageName);
		}

		// Construct transform to put image in the given location.
		PdfTransform transform = PdfTransform.scale(imageBounds.getWidth(),
				imageBounds.getHeight());

		// Place transform in proper position
		transform.getMatrix()[4] = imageBounds.getLeft();
		transform.getMatrix()[5] = imageBounds.getBottom();

		drawImage(imageName, image, colorSpaceName, transform);

	}

	@Override
    public void placeImage(String imageName, String colorSpaceName,
			PdfTransform transform) {
		// Get external reference to image
		PdfImageResource image = page.getGlobalResources().getImages().get(imageName);

		if (image == null) {
			throw new PdfException(errorMessages[21] + imageName);
		}

		drawImage(imageName, image, colorSpaceName, transform);
	}

	private void drawImage(String imageName, PdfImageResource image,
			String colorSpaceName, PdfTransform transform) {

		if (!transform.isInvertable()) {
			return;
		}
		// Calculate inverse for when we are done.
		PdfTransform inverseTransform = transform.getInverse();

		applyTransformation(transform);

		// Add a reference to the color space to the page resources.
		page.referToColorSpace(colorSpaceName);

		// Add this image to the page resources, a reference will be returned
		// to us. This reference will be used to draw the image on the page.
		String imageRef = page.referToImage(imageName);

		page.getGraphics().xObject(imageRef);

		applyTransformation(inverseTransform);
	}

	@Override
    public void placeTemplate(String templateName, PdfPoint location) {

		// Get external reference to template
		PdfTemplateResource template = page.getGlobalResources().getTemplates().get(templateName);

		if (template == null) {
			throw new PdfException(errorMessages[13] + templateName);
		}

		placeTemplate(templateName, new PdfBounds(location.getX(),
				location.getY(), template.getTemplate().getBounds()
						.getWidth(), template.getTemplate().getBounds()
						.getHeight()));

	}

	@Override
    public void placeTemplate(String templateName, PdfBounds bounds) {

		// Get external reference to template
		PdfTemplateResource template = page.getGlobalResources().getTemplates().get(templateName);

		if (template == null) {
			throw new PdfException(errorMessages[8] + templateName);
		}
		
		PdfBounds templateBounds = template.getTemplate().getBounds();

		// Construct transform to put template in the given location.
		PdfTransform transform = PdfTransform.scale(bounds.getWidth() / templateBounds.getWidth(),
				bounds.getHeight() / templateBounds.getHeight());

		// Place transform in proper position: the template's own lower left corner goes to the bounds'
		transform.getMatrix()[4] = bounds.getLeft() - templateBounds.getLeft() * transform.getMatrix()[0];
		transform.getMatrix()[5] = bounds.getBottom() - templateBounds.getBottom() * transform.getMatrix()[3];

		drawTemplate(templateName, template, transform);
	}

	@Override
    public void placeTemplate(String templateName, PdfTransform transform) {
		// Get external reference to template
		PdfTemplateResource template = page.getGlobalResources().getTemplates().get(templateName);

		if (template == null) {
			throw new PdfException(errorMessages[6] + templateName);
		}

		drawTemplate(templateName, template, transform);
	}

	private void drawTemplate(String templateName,
			PdfTemplateResource template, PdfTransform transform) {

		if (!transform.isInvertable()) {
			return;
		}
		// Calculate inverse for when we are done.
		PdfTransform inverseTransform = transform.getInverse();

		applyTransformation(transform);

		// Add this template to the page resources, a reference will be returned
		// to us. This reference will be used to draw the template on the page.
		String templateRef = page.referToTemplate(templateName);

		page.getGraphics().xObject(templateRef);

		applyTransformation(inverseTransform);
	}

	@Override
    public void beginMarkedContent(String tag) {
		
		if (tag == null) {
			throw new IllegalArgumentException(errorMessages[7]);
		}

		page.getGraphics().BMC(tag);
	}

	@Override
    public void endMarkedContent() {
		page.getGraphics().EMC();
	}

	private static final String[] errorMessages;

	// Messages are stored XOR-encoded and decoded once when the class loads.
	static {
		String[] encodedMessages = {
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", ""
		};
		String[] tmpStringArray = new String[22];
		for (int stringIndex = 0; stringIndex < encodedMessages.length; stringIndex++) {
			tmpStringArray[stringIndex] = decodeMessage(encodedMessages[stringIndex]);
		}
		errorMessages = tmpStringArray;
	}

	private static String decodeMessage(String encoded) {
		char[] tmpChars = encoded.toCharArray();
		for (int charIndex = 0; charIndex < tmpChars.length; charIndex++) {
			int cryptKey;
			switch (charIndex % 5) {
			case 0:
				cryptKey = 125;
				break;
			case 1:
				cryptKey = 97;
				break;
			case 2:
				cryptKey = 70;
				break;
			case 3:
				cryptKey = 13;
				break;
			default:
				cryptKey = 82;
				break;
			}
			tmpChars[charIndex] = (char) (tmpChars[charIndex] ^ cryptKey);
		}
		return new String(tmpChars).intern();
	}
	}
