package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;

import java.util.Collection;

import javax.swing.event.EventListenerList;

/**
 * 
 * Renders an entire document. Fires RenderProgressEvents to inform listeners
 * about the progress of the document to be rendered.
 *
 */
public abstract class DocumentRenderer 
{

	private EventListenerList progressListeners;
	
	private boolean errorOccurred;
	protected final boolean getErrorOccurred() { return errorOccurred; }
	protected final void setErrorOccurred(boolean value) { errorOccurred = value; }
	
	private int pageCount;
	private int pageIndex;
	
	/**
     * Fire an RenderProgressEvent to any interested listeners as to 
     * the progress of the rendering. 
     * @param e
     */
   	protected void fireDocumentProgress(RenderProgressEvent e)
   	{
   		Object[] lobjects = progressListeners.getListenerList();
   		
   		for(int i = lobjects.length - 2; i >= 0; i-=2)
   		{
   			if(lobjects[i] == RenderProgressEventListener.class)
   			{
   				((RenderProgressEventListener)lobjects[i+1]).renderProgressOccurred(e);
   			}
   		}
   	}
	// Add a listener for RenderProgressEvents
	public final void addDocumentProgressListener(RenderProgressEventListener l)
	{
		progressListeners.add(RenderProgressEventListener.class, l);
	}

	// Remove a listener for RenderProgressEvents
	public final void removeDocumentProgressListener(RenderProgressEventListener l)
	{
		progressListeners.remove(RenderProgressEventListener.class, l);
	}
	
	/**
	 * Function to allow initialization activities before the document
	 * generation is started.
	 * @param pdfDoc
	 */
	protected void llBeginDoc(PdfGeneratedDocument pdfDoc) {}
	
	/**
	 * 
	 * Constructor
	 */
	public DocumentRenderer()
	{
		progressListeners = new EventListenerList();
		pageCount = 0;
		pageIndex = 0;
	}

	private void beginDocument(PdfGeneratedDocument pdfDoc)
	{
		setErrorOccurred(false);
		fireDocumentProgress(new RenderProgressEvent(this,pageIndex, pageCount, messages[6]));
		llBeginDoc(pdfDoc);
	}
	
	private void endDocument(PdfGeneratedDocument pdfDoc)
	{
		fireDocumentProgress(new RenderProgressEvent(this, pageCount, pageCount, messages[1]));
		llEndDoc(pdfDoc);
	}
	
	/**
	 * Function to allow cleanup activities after
	 * the document generation has finished or 
	 * errored.
	 * @param pdfDoc
	 */
	protected void llEndDoc(PdfGeneratedDocument pdfDoc) {}
	
	// renders the entire document
	/**
	 * Render the specified document
	 * @param pdfDoc The document to render
	 */
	public void render(PdfGeneratedDocument pdfDoc)
	{
		render(pdfDoc, pdfDoc.getPages());
	}
	
	/**
	 * Render a subset of pages from the specified document
	 * @param pdfDoc The document to render
	 * @param pageList The subset of pages to render
	 */
	public void render(PdfGeneratedDocument pdfDoc,
			Collection<BasePage> pageList)
	{
		pageCount = pageList.size();
		pageIndex = 0;
		if(pageCount == 0)
		{
			setErrorOccurred(false);
			fireDocumentProgress(new RenderProgressEvent(this, 1, 1, messages[0]));
			return;
		}
		beginDocument(pdfDoc);
		try
		{
			for(BasePage p : pageList)
			{
				renderPage(pdfDoc, p);
				pageIndex++;
			}
		}
		catch(RuntimeException rx)
		{
			setErrorOccurred(true);
			throw rx;
		}
		finally { endDocument(pdfDoc); }
	}
	
	// initiates rendering of one page
	private void renderPage(PdfGeneratedDocument pdfDoc, BasePage page)
	{
		startPage(pdfDoc, page);
		PdfPageRenderer r = makePageRenderer(pdfDoc, page);
		generatePage(pdfDoc, page, r);
		finishPage(pdfDoc, page);
	}
	
	// handles finishing rendering of one page
	private void finishPage(PdfGeneratedDocument pdfDoc, BasePage page)
	{
		fireDocumentProgress(new RenderProgressEvent(this, pageIndex, pageCount, 
                messages[2] + pageIndex + messages[3]));
		llEndPage(pdfDoc, page);
	}
	
	// hook to do derived class specific page activities after
	// page rendering and before going on to the next page.
	protected void llEndPage(PdfGeneratedDocument pdfDoc, BasePage page)
	{
		
	}

	// handles setting up to render one page
	private void startPage(PdfGeneratedDocument pdfDoc, BasePage page)
	{
		int pageNumber = pdfDoc.getPages().indexOf(page);
		fireDocumentProgress(new RenderProgressEvent(this, pageNumber,
                pdfDoc.getPages().size(), messages[5] + pageNumber + messages[4]));
		llBeginPage(pdfDoc, page);
	}
	
	// hook to do derived class specific page activities prior
	// to beginning page rendering..
	/**
	 * Handle the start page event for the specified page
	 * @param pdfDoc The document to render
	 * @param page the page to render
	 */
	protected void llBeginPage(PdfGeneratedDocument pdfDoc, BasePage page)
	{
		
	}
	
	// encapsulates the process of generating one page.
	private void generatePage(PdfGeneratedDocument pdfDoc, 
			BasePage page, PdfPageRenderer renderer)
	{
		llGenerate(pdfDoc, page, renderer);
	}

	/**
	 * Creates an appropriate PdfPageRenderer-derivative for page-level processing.
	 * @param pdfDoc The document in which the page being rendered is contained.
	 * @param page The page that will be rendered
	 * @return A PdfPageRenderer-derived object to render the page with
	 */
	protected abstract PdfPageRenderer makePageRenderer(PdfGeneratedDocument pdfDoc, BasePage page);
	
	/**
	 * This function does the rendering of the page to the output device.
	 * @param pdfDoc The document being rendered.
	 * @param page The page to render
	 * @param r The PdfPageRenderer to use to draw the page
	 */
	protected void llGenerate(PdfGeneratedDocument pdfDoc, BasePage page, PdfPageRenderer r) {}
	
	private static final String[] messages;
	
	static 
	{
		messages = new String[] {
				// message 0:
				
				"",
				
				// message 1:
				
				"",
				
				// message 2:
				
				"",
				
				// message 3:
				
				"",
				
				// message 4:
				
				"",
				
				// message 5:
				
				"",
				
				// message 6:
				
				"",
		};
	}
}
