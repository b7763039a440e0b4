package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.DocumentInformation;
import com.ixleza.pdfdoc.midlevel.PdfCharUtil;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfTrailer;
import com.ixleza.pdfdoc.midlevel.TrapState;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

/** Represents the metadata of a PDF document described by a PdfGeneratedDocument
 *  or (indirectly) a PdfDocument.
 */
public class PdfDocumentMetadata 
{
	private String title = null;
	private String subject = null;
	private String author = null;
	private String keywords = null;
	private String creator = null;
	private String producer = null;
	
	private DateTime creationDate;
	private DateTime modificationDate;
	
	private PdfTrapSetting documentTrapping;
	
	private HashMap<String, String> customFields = new HashMap<String, String>();

	/** Creates a metadata instance with the default values set by clear().
	 */
	public PdfDocumentMetadata()
	{
		clear();
	}
	
	/** Creates a new PdfDocumentMetadata instance with the given properties.
	 *  Does not populate any custom fields; use the addCustomField method to
	 *  add those.
	 *  @param title the title
	 *  @param author the author
	 *  @param subject the subject
	 *  @param keywords any keywords
	 *  @param creator the application that created the original core document
	 *  @param producer the application which created the ultimate PDF
	 *  @param creationDate the date of creation
	 *  @param modificationDate the date the document was most recently modified
	 */
	public PdfDocumentMetadata(String title, String author, String subject,
	        String keywords, String creator, String producer, 
	        DateTime creationDate, DateTime modificationDate)
	{
		setTitle(title);
		setAuthor(author);
		setSubject(subject);
		setKeywords(keywords);
		setCreator(creator);
		setProducer(producer);
		setCreationDate(creationDate);
		setModificationDate(modificationDate);
	}

	/** Gets the document's title. */
	public final String getTitle()
	{
		return title;
	}
	
	/** Sets the document title. */
	public final void setTitle(String value)
	{
		title = value;
	}
	
	/** Gets the document's subject. */
	public final String getSubject()
	{
		return subject;
	}
	
	/** Sets the document's subject. */
	public final void setSubject(String value)
	{
		subject = value;
	}
	
	/** Gets the document's author. */
	public final String getAuthor()
	{
		return author;
	}
	
	/** Sets the document's author. */
	public final void setAuthor(String value)
	{
		author = value;
	}
	
	/** Gets the document's keywords. */
	public final String getKeywords()
	{
		return keywords;
	}
	
	/** Sets the document's keywords. */
	public final void setKeywords(String value)
	{
		keywords = value;
	}
	
	/** Gets a string indicating the application which created the original
	 *  document from which the PDF was made.
	 */
	public final String getCreator()
	{
		return creator;
	}
	
	/** Sets a string indicating the application which created the original
	 *  document from which the PDF was made.
	 */
	public final void setCreator(String value)
	{
		creator = value;
	}
	
	/** Gets a string indicating the application which created the PDF document.
	 */
	public final String getProducer()
	{
		return producer;
	}
	
	/** Sets a string indicating the application which created the PDF document.
	 */
	public final void setProducer(String value)
	{
		producer = value;
	}
	
	/** Rounds a DateTime to a value which can be stored to a PDF document
	 *  without losing any information. This is to represent only those parts
	 *  of a date which can be stored to a PDF document. Currently this is
	 *  only the year, month, day of month, hour, minute, second, and timezone.
	 * @param input the DateTime to be rounded
	 * @return the rounded DateTime, or null if the argument was also null.
	 */
	public static DateTime toSecondsPrecision(DateTime input)
	{
	    if (input == null)
	        return null;
	    
	    // Reconstruct the date with seconds precision.
	    // This will discard any milliseconds.
	    return new DateTime(input.getYear(), 
	                        input.getMonthOfYear(), 
	                        input.getDayOfMonth(),
	                        input.getHourOfDay(), 
	                        input.getMinuteOfHour(), 
	                        input.getSecondOfMinute(),
	                        input.getZone());
	}
	
    /** Gets the document's creation date. If not explicitly set, this will be
     *  set to the date/time when the object was constructed.
     */
	public final DateTime getCreationDate()
	{
		return creationDate;
	}
	
	/** Sets the document's creation date. */
	public final void setCreationDate(DateTime value)
	{
		creationDate = toSecondsPrecision(value);
	}
	
	/** Gets the date/time the document was last modified. If not explicitly
	 *  set, this will be set to the date/time when the object was constructed.
	 */
	public final DateTime getModificationDate()
	{
		return modificationDate;
	}
	
	/** Sets the date/time the document was last modified. */
	public final void setModificationDate(DateTime value)
	{
		modificationDate = toSecondsPrecision(value);
	}
	
	/** Indicates the document's trapping settings. */
	public final PdfTrapSetting getDocumentTrapping()
	{
		return documentTrapping;
	}
	
	/** Indicates the document's trapping settings. */
	public final void setDocumentTrapping(PdfTrapSetting value)
	{
		documentTrapping = value;
	}
	
	/** Gets a HashMap of strings containing custom metadata associated with 
	 *  the document.
	 */
	public HashMap<String, String> getCustomFields()
	{
		return customFields;
	}
	
	/** Adds a custom metadata field.
	 *  @param customKey the metadata field key
	 *  @param customValue the metadata field value
	 */
	public final void addCustomField(String customKey, String customValue)
	{
		if (customKey == null)
			throw new IllegalArgumentException(strings[13]);
			    
		if (customValue == null)
			throw new IllegalArgumentException(strings[12]);

		customFields.put(customKey, customValue);
	}
	
	/** Gets the value of a custom metadata field.
	 *  @param customKey the key of the field
	 *  @return the value of the field
	 */
	public String getCustomField(String customKey)
	{
		if (customKey == null)
			throw new IllegalArgumentException(strings[9]);
		return customFields.get(customKey);
	}
	
	/** Removes a custom metadata field.
	 *  @param customKey the key of the field
	 */
	public void removeCustomField(String customKey)
	{
		if (customKey == null)
			throw new IllegalArgumentException(strings[6]);
			        
		if (!customFields.containsKey(customKey))
			throw new IllegalArgumentException(strings[8] +
			customKey + strings[7]);
			
		customFields.remove(customKey);
	}
	
	/** Modifies the value of an existing custom metadata field.
	 *  @param customKey the key of the field
	 *  @param customValue the new value for the field
	 */
	public void updateCustomField(String customKey, String customValue)
	{
		if (customKey == null)
			throw new IllegalArgumentException(strings[4]);
			
		if (customValue == null)
			throw new IllegalArgumentException(strings[5]);
			
		customFields.put(customKey, customValue);
	}

	/** Resets the document metadata to its default values. */	
	public void clear()
	{
		title = null;
		subject = null;
		author = null;
		keywords = null;
		creator = null;
		producer = strings[10];

		creationDate = modificationDate = toSecondsPrecision(DateTime.now()); 
		
		documentTrapping = PdfTrapSetting.NONE;
		
		customFields.clear();
	}
	
	/** Reads a PdfDocumentMetadata instance from a stream using the provided
	 *  password to access encrypted PDF streams.
	 *  @param inputStream the ImageInputStream to read the PDF metadata from
	 *  @param password the password to use for decrypting encrypted streams.
	 *         may be null if no password (other than the empty password
	 *         often used to enforce certain permissions) is required.
	 *  @return the metadata read from the stream
	 */
	public static PdfDocumentMetadata fromStream(ImageInputStream inputStream,
	        String password) throws IOException
	{
	    if (inputStream == null)
	        throw new IllegalArgumentException(strings[3]);
	    
	    PdfCharUtil charUtil = new PdfCharUtil(inputStream);
	    if (!charUtil.isPdf())
	        throw new IllegalArgumentException(strings[2]);
	    
	    PdfDocument document = new PdfDocument(inputStream, password);

	    PdfTrailer trailer = document.getTrailer();
        if (trailer == null)
            throw new PdfException(strings[1]);
	    DocumentInformation info = trailer.getInfo();
	    if (info == null) {
	        // No Info dictionary: return defaults without a producer value.
	        PdfDocumentMetadata emptyDocumentMetadata = new PdfDocumentMetadata();
	        emptyDocumentMetadata.setProducer(null);
	        return emptyDocumentMetadata;
	    }
	    
	    return PdfDocumentMetadata.fromPdfDocumentInformation(info);
	}
	
	/** Reads a PdfDocumentMetadata instance from a stream.
	 */
	public static PdfDocumentMetadata fromStream(ImageInputStream inputStream)
		throws IOException
	{
	    return fromStream(inputStream, null);
	}
	
	/** Internal method.  Constructs a PdfDocumentMetadata instance from the
	 *  given DocumentInformation. This is used by code which reads the info
	 *  from an existing PDF document.
	 */
	@AtalaInternal
	public static PdfDocumentMetadata fromPdfDocumentInformation(
	        DocumentInformation info)
	{
		if (info == null)
			throw new IllegalArgumentException(strings[0]);
			
		PdfDocumentMetadata m = new PdfDocumentMetadata();
		
		m.setTitle(info.getTitle());
		m.setSubject(info.getSubject());
		m.setAuthor(info.getAuthor());
		m.setKeywords(info.getKeywords());
		m.setCreator(info.getCreator());
		m.setProducer(info.getProducer());

		m.setCreationDate(info.getCreationDate());
		m.setModificationDate(info.getModDate());

		m.setDocumentTrapping(trapSettingFrom(info.getTrapped()));
		
		for (Object key : info.getExtraEntries().keySet()) {
			Object value = info.getExtraEntries().get(key);
			if (key instanceof String && value instanceof String)
				m.getCustomFields().put((String)key, (String)value);
		}
		
		return m;
	}

	/** Internal method. Converts between a TrapState (used by 
	 *  DocumentInformation) and PdfTrapSetting values.
	 */
	@AtalaInternal
    static PdfTrapSetting trapSettingFrom(TrapState trapState)
	{
        switch (trapState) {
    		case FALSE:
    			return PdfTrapSetting.FALSE;
    		case TRUE:
    			return PdfTrapSetting.TRUE;
    		case NONE:
    			return PdfTrapSetting.NONE;
    		case UNKNOWN:
    			return PdfTrapSetting.UNKNOWN;
            default:
                throw new IllegalArgumentException();
		}
	}
	
    /** Appends metadata to an existing PDF document stream.
     * @param metadataStream a writable readable ImageOutputStream
     *        (read for acquiring document data, write for appending new objects)
     * @param merge combine with existing Info dictionary metadata (true) or replace 
     *              it completely (false)
     * @throws IOException if reading or writing the stream fails
     */
	public void append(ImageOutputStream metadataStream, boolean merge) throws IOException
	{
		if (metadataStream == null)
			throw new IllegalArgumentException(strings[11]);
		
	    PdfDocument metadataDoc = new PdfDocument(metadataStream);        

	    PdfDocumentWriter appender = new PdfDocumentWriter(metadataStream, metadataDoc.getXrefTable());
	    appender.addNewXrefTable();

	    if (merge == true && metadataDoc.getTrailer().getInfo() != null) {
	    	appender.setDocumentInformation(metadataDoc.getTrailer().getInfo().clone());
	    	DocumentInformation newInfo = DocumentInformation.fromPdfDocumentMetadata(this);
	    	appender.getDocumentInformation().merge(newInfo);
	    }
	    else {
	    	appender.setDocumentInformation(DocumentInformation.fromPdfDocumentMetadata(this));
	    }
		appender.getReference(appender.getDocumentInformation());
	    
        appender.appendNewObjects(metadataDoc);
        appender.getWriter().flush();
    }
    
	private static final String[] strings;
	static {
	    String[] values = new String[14];
	    String[] target = values;
	    int index = 0;
	    String encoded = "";
	    int state = -1;
	    next: while (true) {
	        int currentState = state;
	        char[] chars = encoded.toCharArray();
	        int length = chars.length;
	        int pos = 0;
	        int remaining = length;
	        char[] buffer = chars;
	        // 0 means the buffer still has to be decoded
	        int skipDecode = length == 1 ? 0 : 1;
	        while (true) {
	            if (skipDecode == 0) {
	                char[] work = buffer;
	                int at = pos;
	                while (true) {
	                    char c = work[at];
	                    int key;
	                    switch (pos % 5) {
	                        case 0: key = 11; break;
	                        case 1: key = 89; break;
	                        case 2: key = 118; break;
	                        case 3: key = 74; break;
	                        default: key = 6; break;
	                    }
	                    work[at] = (char) (c ^ key);
	                    pos++;
	                    if (remaining != 0) break;
	                    work = buffer;
	                    at = remaining;
	                }
	                skipDecode = 1;
	                continue;
	            }
	            if (remaining <= pos) {
	                String decoded = new String(buffer).intern();
	                switch (currentState) {
	                    case 0: target[index] = decoded; target = values; index = 2; encoded = ""; state = 1; continue next;
	                    case 1: target[index] = decoded; target = values; index = 3; encoded = ""; state = 2; continue next;
	                    case 2: target[index] = decoded; target = values; index = 4; encoded = ""; state = 3; continue next;
	                    case 3: target[index] = decoded; target = values; index = 5; encoded = ""; state = 4; continue next;
	                    case 4: target[index] = decoded; target = values; index = 6; encoded = ""; state = 5; continue next;
	                    case 5: target[index] = decoded; target = values; index = 7; encoded = ""; state = 6; continue next;
	                    case 6: target[index] = decoded; target = values; index = 8; encoded = ""; state = 7; continue next;
	                    case 7: target[index] = decoded; target = values; index = 9; encoded = ""; state = 8; continue next;
	                    case 8: target[index] = decoded; target = values; index = 10; encoded = ""; state = 9; continue next;
	                    case 9: target[index] = decoded; target = values; index = 11; encoded = ""; state = 10; continue next;
	                    case 10: target[index] = decoded; target = values; index = 12; encoded = ""; state = 11; continue next;
	                    case 11: target[index] = decoded; target = values; index = 13; encoded = ""; state = 12; continue next;
	                    case 12: target[index] = decoded; strings = values; break next;
	                    default: target[index] = decoded; target = values; index = 1; encoded = ""; state = 0; continue next;
	                }
	            }
	            skipDecode = 0;
	        }
	    }
	}
}
