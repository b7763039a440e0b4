package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.products.AtalaInternal;

/**
 * 
 * Assists in the rendering of a page.
 * 
 */
public abstract class PdfPageRenderer
{
    /**
     * Constructor 
     * @param g GlobalResources (or child classes) to associate with the renderer.
     */
    public PdfPageRenderer(GlobalResources g)
    {
            if(g == null) throw new IllegalArgumentException(messages);
            setGlobalResources(g);
    }

    /**
     * Remember what the current state of the graphics object is.
     */
    public abstract void gSave();

    /**
     * Set the graphics state to what it was before the most recent gSave()
     */
    public abstract void gRestore();

	private PdfTextSurface textSurface;
	public final PdfTextSurface getTextSurface() { return textSurface; }
	protected final void setTextSurface(PdfTextSurface s) { textSurface = s; }
	
	private PdfDrawingSurface drawingSurface;
	public final PdfDrawingSurface getDrawingSurface() { return drawingSurface; }
	protected final void setDrawingSurface(PdfDrawingSurface s) { drawingSurface = s; }
	
	private GlobalResources globalResources;
	public final GlobalResources getGlobalResources() { return globalResources; }
	private final void setGlobalResources(GlobalResources g) { globalResources = g; }
	
	/**
	 * Function to apply a stroke color to graphics objects for the current page rendering..
	 * @param c
	 */
	@AtalaInternal
	public abstract void applyStrokeColorToGraphics(final PdfColor c);
	
	/**
	 * Function to apply a fill stroke color to graphics objects for the current page rendering..
	 * @param c
	 */
	@AtalaInternal
	public abstract void applyFillColorToGraphics(final PdfColor c);
	
	private PdfPageRenderer parentPageRenderer;
	/**
	 * Parent Page Renderer (Automatic Reference Propogation)
	 */
	public final PdfPageRenderer getParentPageRenderer() { return parentPageRenderer; }
	protected final void setParentPageRenderer(PdfPageRenderer v) { parentPageRenderer = v; }

	/**
	 * Make A Drawing Template Renderer (Internal:Automatic Reference Propogation)
	 */
	public PdfPageRenderer makeDrawingTemplateRenderer(DrawingTemplate template)
	{
		PdfPageRenderer templateRenderer = llMakeDrawingTemplateRenderer(template);
		templateRenderer.setParentPageRenderer(this.getParentPageRenderer() != null ?
				this.getParentPageRenderer() : 
					this);
		return templateRenderer;
	}
	
	/**
	 * Make A Drawing Template Renderer
	 * @param template
	 * @return
	 */
	protected abstract PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate template);
	
	private static final String messages;

	static
	{
		messages = "";
	}
	
}
