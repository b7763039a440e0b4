package com.ixleza.ocr;

import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * OcrDocument provides a multi-page document container
 */
public class OcrDocument {

	private OcrPageCollection pages = new OcrPageCollection();
	private HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> metadata = 
	    new HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>>();
	
	/**
	 * Instantiates a new OCR document.
	 */
	public OcrDocument() throws OcrException {
	    initDocumentInfo();
	}
	
	/**
	 * Helper function that initializes the metadata map with generated 
	 * information.
	 * 
	 * @throws OcrException
	 */
	private void initDocumentInfo() throws OcrException {
	    if (metadata == null)
	        throw new OcrException(strings[0]);
	    
	    HashMap<Object, Object> info = newDocumentInfo();
	    
	    if (info == null) 
	        throw new OcrException(strings[1]);
	    
	    metadata.put(OcrDocumentMetadataKey.DOCUMENT_INFO, info);
	}
	
	/**
	 * Helper function that creates a default set of DocumentInfo metadata.
	 * 
	 * @return A {@link HashMap} containing default DocumentInfo metadata
	 */
	private HashMap<Object, Object> newDocumentInfo() {
	    HashMap<Object, Object> info = new HashMap<Object, Object>();
	    
	    info.put(OcrDocumentInfoKey.CREATION_DATE, DateTime.now());
	    
	    return info;
	}
	
	/**
	 * Helper accessor function that retrieves the base document information 
	 * metadata dictionary.
	 * 
	 * @return An {@link HashMap} representing the document information 
	 * metadata
	 * @throws OcrException 
	 */
    protected HashMap<Object, Object> getDocumentInfo() throws OcrException {
	    return metadata.get(
	            OcrDocumentMetadataKey.DOCUMENT_INFO);
	}
	
	/**
	 * Helper function that retrieves a Document Information metadata entry from
	 * the metadata map.
	 * 
	 * @param key The key used to identify the metadata 
	 * @return An {@link Object} instance corresponding to the metadata 
	 * requested or null if non-existent.
	 * @throws OcrException
	 */
	protected Object getDocumentInfoValue(OcrDocumentInfoKey key) throws OcrException {
	    HashMap<Object, Object> info = getDocumentInfo();
	    
	    if (info == null)
	        throw new OcrException(strings[2]);
	    
	    return info.get(key);
	}
	
	/**
	 * Helper function that stores a Document Information metadata entry to the 
	 * metadata map if the value is valid. If the value is null, the data is
	 * removed from the {@link HashMap}.
	 * 
	 * @param key The key used to identify the metadata
	 * @param value The value of the metadata
	 * @throws OcrException
	 */
	protected void setDocumentInfoValue(OcrDocumentInfoKey key, Object value) 
	throws OcrException {
        HashMap<Object, Object> info = getDocumentInfo();
        
        if (info == null)
            throw new OcrException(strings[3]);

        if (value == null) {
            info.remove(key); 
            return;
        }
        
        info.put(key, value);
	}
		
	/**
	 * Gets the document text as a string.
	 * 
	 * @return Returns the text as a string without any formatting or character
	 *         data information.
	 */
	public final String getTextString(boolean preserveLineBreaks) {
		if (pages == null || pages.size() == 0)
			return "";
		
		StringBuilder sb = new StringBuilder();
		for (OcrPage p: pages)
			sb.append(p.getTextString(preserveLineBreaks));
			
		return sb.toString();
	}

	/**
	 * Gets the pages contained in the OCR document represented by this object.
	 *
	 * @return The pages
	 */
	public final OcrPageCollection getPages() {
		return pages;
	}

	/**
	 * Gets the metadata contained in the OCR document represented by this 
	 * object.
	 * 
	 * @return The metadata for this OCR document
	 */
	public final HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> getMetadata() {
	    return metadata;
	}

	/**
	 * Retrieves the document title from the OCR properties
	 */
	public final String getTitle() throws OcrException {
	    return (String)getDocumentInfoValue(OcrDocumentInfoKey.TITLE);
	}
	/**
	 * Sets the document title defined in the OCR properties
	 */
	public final void setTitle(String title) throws OcrException {
	    setDocumentInfoValue(OcrDocumentInfoKey.TITLE, title);
	}

    /**
     * Retrieves the document subject from the OCR properties
     */
	public final String getSubject() throws OcrException {
	    return (String)getDocumentInfoValue(OcrDocumentInfoKey.SUBJECT);
	}
    /**
     * Sets the document subject defined in the OCR properties
     */
	public final void setSubject(String subject) throws OcrException {
	    setDocumentInfoValue(OcrDocumentInfoKey.SUBJECT, subject);
	}

    /**
     * Retrieves the document author from the OCR properties
     */
	public final String getAuthor() throws OcrException {
	    return (String)getDocumentInfoValue(OcrDocumentInfoKey.AUTHOR);
	}
    /**
     * Sets the document author defined in the OCR properties
     */
	public final void setAuthor(String author) throws OcrException {
	    setDocumentInfoValue(OcrDocumentInfoKey.AUTHOR, author);
	}

    /**
     * Retrieves the document creator from the OCR properties
     */
	public final String getCreator() throws OcrException {
	    return (String)getDocumentInfoValue(OcrDocumentInfoKey.CREATOR);
	}
    /**
     * Sets the document creator defined in the OCR properties
     */
	public final void setCreator(String creator) throws OcrException {
	    setDocumentInfoValue(OcrDocumentInfoKey.CREATOR, creator);
	}

    /**
     * Retrieves the document producer from the OCR properties
     */
	public final String getProducer() throws OcrException {
	    return (String)getDocumentInfoValue(OcrDocumentInfoKey.PRODUCER);
	}
    /**
     * Sets the document producer defined in the OCR properties
     */
	public final void setProducer(String producer) throws OcrException {
	    setDocumentInfoValue(OcrDocumentInfoKey.PRODUCER, producer);
	}

    /**
     * Retrieves the document keywords from the OCR properties
     */
	public final String getKeywords() throws OcrException {
	    return (String)getDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS);
	}
    /**
     * Sets the document keywords defined in the OCR properties
     */
	public final void setKeywords(String keywords) throws OcrException {
	    setDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS, keywords);
	}

    /**
     * Retrieves the document creation date from the OCR properties
     * 
     * @throws OcrException
     */
	public final DateTime getCreationDate() throws OcrException {
	    return (DateTime)getDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE);
	}
    /**
     * Sets the document creation date defined in the OCR properties
     */
	public final void setCreationDate(DateTime date) throws OcrException {
	    setDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE, date);
	}

	
	    
    private static final String[] strings;

    static {
        String[] s = new String[4];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        strings = s;
    }

    /**
     * Reverses the XOR masking applied to the embedded strings.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
