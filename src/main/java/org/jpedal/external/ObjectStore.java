/*
 * Keeps a keyed registry of handlers and per-decoder state: callers store objects with setObject
 * and read them back with getObject using integer keys. Any key without its own case is forwarded
 * to a delegate registered under key 39, or rejected with IllegalArgumentException when no
 * delegate is set. Static setup checks the class loader for optional resources once per class
 * load, and that result decides whether form handling and appearance images use a reflectively
 * loaded AcroFormHandler subtype or the base class. Settings stored first (strict parsing, cache
 * flag, form creator, context) are copied into the form handler when createForms runs, so they
 * must be set before it.
 */
package org.jpedal.external;

import java.awt.image.BufferedImage;
import java.util.Map;

import org.jpedal.DisplayFrame;
import org.jpedal.display.DisplayMode;
import org.jpedal.fonts.glyph.GlyphHandler;
import org.jpedal.io.ObjectReader;
import org.jpedal.objects.FormHandler;
import org.jpedal.objects.acroforms.AcroFormHandler;
import org.jpedal.objects.acroforms.creation.FormCreator;
import org.jpedal.objects.acroforms.creation.FormFactory;
import org.jpedal.objects.javascript.ScriptEngine;
import org.jpedal.objects.raw.PdfObjectValues;
import org.jpedal.parser.PageParser;
import org.jpedal.parser.ParserResources;
import org.jpedal.parser.StreamDecoder;
import org.jpedal.parser.swing.SwingParser;
import org.jpedal.render.OverlayLayer;
import org.jpedal.render.PageRenderer;
import org.jpedal.utils.DebugLog;

/**
 * holds the handlers and objects plugged into the decoder, accessed by numeric keys
 */
public class ObjectStore {

    /**
     * The class loader that loaded this class, used both for the resource lookups and for
     * reflective class loading.
     */
    private static final ClassLoader loader = ObjectStore.class.getClassLoader();

	private static GlyphHandler glyphHandler;

    private static final String resourceName;

    private static final boolean resourcePresent;

    private static final String errorPrefix;

    /**
     * Filled once in the static block: entries 0 and 3 are passed to loadClass, entries 1 and 2
     * prefix log output, and entries 4 and 5 prefix the exception messages for unhandled keys.
     */
    private final static String[] messages;

    static {
        resourceName = decode("");
        errorPrefix = decode("");

        final String[] values = new String[6];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        values[3] = decode("");
        values[4] = decode("");
        values[5] = decode("");
        messages = values;

        //optional glyph handler only loaded if its library is on the classpath
        if(loader.getResource(decode(""))!=null){
            // Any exception during loading or instantiation, including a failed cast, leaves
            // glyphHandler null, so callers of getGlyphHandler must handle null.
            try{
                glyphHandler=(GlyphHandler) loader.loadClass(decode("")).newInstance();
            }catch(final Exception e){
                glyphHandler=null;

                if(DebugLog.isOutput())
                    DebugLog.writeLog(decode("") +e);
            }
        }

        // Computed once at class load; every later check reads this flag instead of querying the
        // loader again.
        resourcePresent = loader.getResource(decode(""))!=null;
    }

    //strings are stored XOR-encoded with a rotating five value key
    private static String decode(final String value) {
        // Each character is XORed with a key chosen by its index modulo 5, so the key sequence
        // repeats every five characters: indices 0 and 5 both use 105, and index 7 uses 7 % 5 = 2,
        // which selects 44.
        final char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public static boolean isResourcePresent() {
        return resourcePresent;
    }

    public static GlyphHandler getGlyphHandler() {
        return glyphHandler;
    }

    /**
     * create a acroform image
     */
    public static BufferedImage createAcroFormImage(final PdfObjectValues JavaRef,
                                                    final ObjectReader pdfResolver, final PdfObjectValues pJsonStrokeColor, final int width, final int height, final int boxX,
                                                    final int boxY, final float RotationRequired) {

        // Returns null at once, without attempting reflection, when the resource flag is false.
        if (!isResourcePresent())
            return null;

        // A fresh handler instance is created on every call; none is cached.
        try {

            //create object via reflection
            final AcroFormHandler acroForm = (AcroFormHandler) loader.loadClass(messages[3]).newInstance();

            //draw image using object if present
            return acroForm.createAppearanceImage(JavaRef, pdfResolver, pJsonStrokeColor, width, height, boxX, boxY, RotationRequired);

        } catch (final Exception e) {
            // Any failure, whether a missing class, a bad cast or an exception thrown while
            // drawing, ends in the null return below after the stack trace is printed.
            e.printStackTrace();
            if (DebugLog.isOutput())
                DebugLog.writeLog(messages[2] + e);
        }

        return null;
    }

    {
        // Instance initializer: strict parsing defaults to true when the resource is present and
        // to false otherwise. setStrictParsing or key 28 can override it, but the value only
        // reaches form handlers created afterwards.
        if (resourcePresent)
            strictParsing = true;
    }

    /**
     * Returns false regardless of any state.
     */
    public boolean isSupported() {
        return false;
    }

    public static boolean debugMode;

    Object context;

    private Enum mode=DisplayMode.SWING;

    /**
     * graphic display interface used for last page rendered
     */
    private PageRenderer renderer;

    PageHandler pageHandler;

    FontTable fontTable;

    ResourceTable resourceTable;

    //any forms
    FormCreator formCreator;

    /**
     * Replaced by each createAcroForm call and cleared by reset.
     */
    AcroFormHandler acroForm;

    //handler used for any key not stored here
    ObjectHandler delegate;

    public FormHandler getFormData() {
        return formData;
    }

    public FormCreator getFormCreator() {
       return formCreator;
    }

    /**
     * After reset, getFormData and getAcroForm return null until createForms runs again.
     */
    public void reset(){

        //reset forms just in case
        if(formData!=null)
            formData.dispose();

        formData = null;

        if(acroForm!=null)
            acroForm.dispose();

        acroForm = null;
    }

    public AcroFormHandler getAcroForm() {return acroForm;}

    public void setFormData(final FormHandler formData) {
        this.formData = formData;
    }

    public void setStrictParsing(final boolean strict){
      strictParsing = strict;
    }

    /**
     * A new FormFactory is built for every call; the decoder argument must be a ScriptEngine,
     * because createAcroForm casts it.
     */
    public void createForms(final Object decoder) {
        createAcroForm(decoder, new FormFactory());
    }

    boolean strictParsing;

    private FormHandler formData;

    PageState pageState;

    private boolean useCache;
    private Map cache;

    private Object oldValue;

    private Object commandValues;

    private Object overlayCommand;

    /**
     * The page handler is passed to the decoder under -6 even though it is stored here under key
     * 1; the annotation handler is passed only when non-null, so a null is never pushed under 31.
     */
    public void configure(final StreamDecoder decoderObject){
        decoderObject.setObjectValue(-6, pageHandler);
        decoderObject.setObjectValue(12, resourceTable);
        decoderObject.setObjectValue(13, fontTable);
        if(annotationHandler!=null)
            decoderObject.setObjectValue(31, annotationHandler);
    }

    ImageHandler imageHandler;

    PatternHandler patternHandler;

    AnnotationHandler annotationHandler;

    private LayerHandler layerHandler;

    private ColourHandler colourHandler;

    /**
     * Each case casts to its field's type, so a wrong type throws ClassCastException, and keys 28
     * and 29 throw NullPointerException on a null Boolean. Keys that getObject answers locally but
     * that have no case here, such as 24, go to the delegate or throw.
     */
    public void setObject(final Object newObject, final int xref) {

        switch (xref) {

    	case -4:
    		oldValue = newObject;
    		break;

        case 1:
            pageHandler = (PageHandler) newObject;
            break;

	   	case 3:
	   		formCreator = (FormCreator) newObject;
			break;

        case 4:
        	commandValues =  newObject;
        	break;

        case 6:
            overlayCommand =  newObject;
            break;

	    case 9:
        		this.cache = (Map) newObject;
	    			break;

        case 11:
            context = newObject;
            break;

        case 12:
            resourceTable = (ResourceTable) newObject;
            break;

        case 13:
            fontTable = (FontTable) newObject;
            break;

        case 14:
              layerHandler = (LayerHandler) newObject;
          break;

        case 15:
              colourHandler = (ColourHandler) newObject;
              break;

    	case 18:
            imageHandler = (ImageHandler) newObject;
    		break;

        case 19:
        	patternHandler = (PatternHandler) newObject;
        	break;

		case 20:
	      renderer= (PageRenderer) newObject;
	  	break;

        case 21:
          pageState = (PageState) newObject;
          break;

		case 28:
	      // Only form handlers created after this call see the new value.
	      strictParsing = (Boolean) newObject;
	  	break;

        case 29:
        	useCache= (Boolean)newObject;
        	break;

        case 31:
            annotationHandler = (AnnotationHandler) newObject;
            break;

        case 39:
            // Replaces any earlier delegate; storing null removes forwarding, so later unknown
            // keys throw.
            delegate = (ObjectHandler) newObject;
            break;

        //delegate other items
        default:
            if(delegate!=null)
                delegate.setObject(newObject, xref);
            else
                throw new IllegalArgumentException(messages[5] +xref);
            break;
        }
    }

    /**
     * Key 3 returns the components of the current acroForm, not the FormCreator stored under key
     * 3, and is null before createForms. Keys 9 and 24 both return the stored cache map.
     */
    public Object getObject(final int xref) {

        Object returnValue = null;

        switch (xref) {

            case -4:
            returnValue = oldValue;
            break;

        	case 1:
            returnValue = pageHandler;
        	break;

            case 3:
                if (acroForm != null)
                    returnValue = acroForm.getFormComponents();
                break;

            case 4:
                returnValue = commandValues;
            break;

            case 6:
            returnValue = overlayCommand;
            break;

            case 9:
            case 24:
                returnValue = cache;
                break;

            case 11:
                returnValue = context;
                break;

            case 12:
            returnValue = resourceTable;
            break;

            case 13:
            returnValue = fontTable;
            break;

            case 14:
                returnValue = layerHandler;
                break;

            case 15:
                returnValue = colourHandler;
                break;

            case 18:
            returnValue = imageHandler;
            break;

            case 19:
                returnValue = patternHandler;
                break;

            case 20:
            	returnValue = renderer;
        	break;

            case 21:
            returnValue = pageState;
            break;

            case 31:
                returnValue = annotationHandler;
                break;

            default:
            	// Key 25 always yields null and is never forwarded; for example, getObject(40)
            	// returns the delegate's value, or throws with messages[4] when no delegate is
            	// set.
            	if(xref!=25){
	            	if(delegate!=null)
	            		returnValue = delegate.getObject(xref);
	            	else
	            		throw new IllegalArgumentException(messages[4] +xref);
            	}
        }

	return returnValue;
    }

    /**
     * Builds the form handler first, configures it from stored fields, then wraps it in a new
     * FormHandler.
     */
    void createAcroForm(Object decoderObject, final FormFactory formFactory) {

        if (isResourcePresent()) {
            try {
                acroForm = (AcroFormHandler) loader.loadClass(messages[0]).newInstance();
            } catch (final Exception e) {
                e.printStackTrace();
                if (DebugLog.isOutput())
                    DebugLog.writeLog(messages[1] + e);
                // Falls back to the base class so forms are still created when reflective loading
                // fails.
                acroForm = new AcroFormHandler();
            }
        } else
            acroForm = new AcroFormHandler();

        // These settings are applied before the form creator and FormHandler are attached, using
        // values stored earlier by setObject or the setters.
        acroForm.setStrictParsing(strictParsing);
        acroForm.setFormFactory(formFactory);
        acroForm.setUseCache(useCache);

        FormCreator currentFormRenderer = null;

        // setFormCreator is skipped when no creator was stored under key 3, so the handler keeps
        // whatever creator it already has.
        if (formCreator != null)
            currentFormRenderer = formCreator;

        if (currentFormRenderer != null)
            acroForm.setFormCreator(currentFormRenderer);

        // Throws ClassCastException if decoderObject is not a ScriptEngine; context comes from key
        // 11 and may be null.
        formData = new FormHandler((ScriptEngine) decoderObject, acroForm, context);
    }

    public void setMode(Enum tempMode) {
        this.mode = tempMode;
    }

    public Enum getMode() {
        return mode;
    }

    public ObjectStore(){

    }

    /**
     * Overrides the SWING default set by the field initializer.
     */
    public ObjectStore(DisplayMode mode){
        this.mode = mode;
    }

	public void addOverlay(DisplayFrame displayFrame)
    {
        // Each call adds a new overlay layer built from the frame's current page data.
        displayFrame.addOverlay(new OverlayLayer(1, displayFrame.getPageData(), false));
    }

    public PageParser createParser(float pageHeight, ParserResources res)
    {
        // Always returns a SwingParser, whatever mode is set.
        return new SwingParser(pageHeight,res);
    }
}
