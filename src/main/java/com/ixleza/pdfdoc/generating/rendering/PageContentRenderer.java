/*
 * Turns drawing and text calls for one PDF page, or for a drawing template on it, into content
 * operators on a ContentGraphics object. Global resource names for fonts, images, templates and
 * color spaces are checked against the global resources and then mapped to names local to this
 * page. A stack of GraphicsState objects is kept in step with the graphics' own save and restore.
 * The current fill and stroke colors on that stack let color operators be emitted only when the
 * requested color differs from the one already set. Text calls also record which characters each
 * local font uses.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.midlevel.ContentGraphics;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.util.Stack;

@AtalaInternal
public class PageContentRenderer extends PdfPageRenderer {
    /**
     * Passed unchanged to the renderers made for drawing templates. Nothing else in this class
     * reads it.
     */
    private boolean embedGeneratedContent;
    private static final String emptyPrefix = "";
    private static final String emptySuffix = "";
    private ContentGraphics graphics;
    /**
     * The top entry is the current graphics state. The constructor seeds one entry so getGState
     * works before any gSave.
     */
    private Stack<GraphicsState> gStateStack;

    /**
     * Maps global resource names to names local to this page or template. It also holds each local
     * font's glyph usage.
     */
    private LocalResources localResources;
    private MidLevelPdfPage mlPdfPage;
    private PdfDocumentWriter context;

    // Messages are stored XOR-encoded and decoded once when the class loads.
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode("")
    };

    /**
     * Each character is XORed with one of five keys, chosen by its index modulo 5. For example,
     * index 7 gives 7 % 5 = 2 and so key 125. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The global resources go to the superclass before any check. The other three arguments are
     * checked for null in the order local resources, page, context, so the first null one decides
     * the message.
     */
    public PageContentRenderer(GlobalResources resources, LocalResources localResources, PdfDocumentWriter context, MidLevelPdfPage mlPdfPage, boolean embedGeneratedContent) {
        super(resources);
        if (localResources == null) {
            throw new IllegalArgumentException(MESSAGES[8]);
        }
        setLocalResources(localResources);
        if (mlPdfPage == null) {
            throw new IllegalArgumentException(MESSAGES[7]);
        }
        setMLPdfPage(mlPdfPage);
        if (context == null) {
            throw new IllegalArgumentException(MESSAGES[6]);
        }
        setContext(context);
        // Both surfaces receive this renderer, so they are created after the resources, page and
        // context are set.
        setDrawingSurface(new PageDrawingSurface(this));
        setTextSurface(new PdfTextSurface(this));
        setGraphics(new ContentGraphics());
        // Matrix, line, font and color numbers all get the same precision of 5.
        this.getGraphics().setMatrixPrecision(5);
        this.getGraphics().setLinePrecision(5);
        this.getGraphics().setFontPrecision(5);
        this.getGraphics().setColorPrecision(5);
        gStateStack = new Stack<GraphicsState>();
        gStateStack.push(new GraphicsState());
        setEmbedGeneratedContent(embedGeneratedContent);
    }

    /**
     * Surrounds the name with the class's prefix and suffix constants.
     */
    private String wrapResourceName(String resourceName, boolean bold) {
        if (bold) {
            return emptyPrefix + resourceName + emptySuffix;
        } else {
            return emptyPrefix + resourceName + emptySuffix;
        }
    }

    /**
     * Throws PdfException, with the name in the message, when the font is not among the global
     * fonts. Otherwise it asks the local font resources for the local name of that global font and
     * wraps it.
     */
    @AtalaInternal
    public String referToFont(String fontResourceName, boolean bold) {
        if (!getGlobalResources().getFonts().contains(fontResourceName)) {
            throw new PdfException(MESSAGES[1] + fontResourceName + MESSAGES[0]);
        }
        return wrapResourceName(getLocalResources().getFonts().localResourceNameForGlobalResource(fontResourceName, getGlobalResources()), bold);
    }

    /**
     * Works like referToFont but returns the local name without wrapping.
     */
    @AtalaInternal
    public String referToImage(String imageResourceName) {
        if (!getGlobalResources().getImages().contains(imageResourceName)) {
            throw new PdfException(MESSAGES[14] + imageResourceName + MESSAGES[13]);
        }
        return getLocalResources().getImages().localResourceNameForGlobalResource(imageResourceName, getGlobalResources());
    }

    /**
     * Uses the same check-then-map steps as referToImage, for templates.
     */
    @AtalaInternal
    String referToTemplate(String templateResourceName) {
        if (!getGlobalResources().getTemplates().contains(templateResourceName)) {
            throw new PdfException(MESSAGES[2] + templateResourceName + MESSAGES[3]);
        }
        return getLocalResources().getTemplates().localResourceNameForGlobalResource(templateResourceName, getGlobalResources());
    }

    /**
     * A null name returns null rather than throwing. applyColorSpace relies on this to fall back
     * to the color's own color space.
     */
    @AtalaInternal
    public String referToColorSpace(String colorSpaceResourceName) {
        if (colorSpaceResourceName == null) {
            return null;
        }
        if (!getGlobalResources().getColorSpaces().contains(colorSpaceResourceName)) {
            throw new PdfException(MESSAGES[4] + colorSpaceResourceName + MESSAGES[5]);
        }
        return getLocalResources().getColorSpaces().localResourceNameForGlobalResource(
                colorSpaceResourceName, getGlobalResources());
    }

    /**
     * Tests whether a local name begins with the prefix that wrapResourceName adds.
     */
    @AtalaInternal
    public boolean isUnicodeLocalFontName(String localName) {
        return localName.startsWith(emptyPrefix);
    }

    /**
     * Unlike referToFont, this does not first check that the font exists globally. Each character
     * of the text is added to the local font's glyph usage; for example, "ab" records 'a' and then
     * 'b'. Empty text records nothing but still returns the wrapped local name.
     */
    @AtalaInternal
    public String reportGlobalCharactersUsed(String fontResourceName, String text) {
        // The result is treated as Unicode when the text surface says so or when the current
        // state's local font name carries the wrapping prefix.
        boolean useUnicode = this.getTextSurface().textIsUnicode(text) || isUnicodeLocalFontName(this.getGState().getLocalFontName());
        String localResourceName = this.getLocalResources().getFonts().localResourceNameForGlobalResource(fontResourceName, getGlobalResources());
        for (int i = 0; i < text.length(); i++) {
            recordGlyphUsage(localResourceName, text.charAt(i));
        }
        return wrapResourceName(localResourceName, useUnicode);
    }

    private void recordGlyphUsage(String fontResourceName, char toRecord) {
        this.getLocalResources().getFonts().getGlyphUsage(fontResourceName).add(toRecord);
    }

    /**
     * Pushes a copy of the current state, so changes made after the save land on the copy. It then
     * saves the graphics too, keeping both stacks at the same depth.
     */
    @Override
    public void gSave() {
        gStateStack.push(new GraphicsState(gStateStack.peek()));
        this.getGraphics().gSave();
    }

    /**
     * After the pop, getGState returns the earlier state. Later color comparisons are then made
     * against the colors that were in force before the matching gSave.
     */
    @Override
    public void gRestore() {
        this.gStateStack.pop();
        this.getGraphics().gRestore();
    }

    /**
     * No work is done when a drawing surface begins or ends.
     */
    public void drawingSurfaceBegun() {
    }

    public void drawingSurfaceEnded() {
    }

    public final ContentGraphics getGraphics() {
        return graphics;
    }

    public final void setGraphics(ContentGraphics graphics) {
        this.graphics = graphics;
    }

    /**
     * The new graphics object does not receive the precision values set in the constructor. The
     * graphics state stack is left as it is.
     */
    public void wipeOutExistingGraphics() {
        this.setGraphics(new ContentGraphics());
    }

    /**
     * Returns the live top entry itself, so setting colors on it changes the current state.
     */
    public GraphicsState getGState() {
        return this.gStateStack.peek();
    }

    public final LocalResources getLocalResources() {
        return localResources;
    }

    private final void setLocalResources(LocalResources localResources) {
        this.localResources = localResources;
    }

    public final MidLevelPdfPage getMLPdfPage() {
        return mlPdfPage;
    }

    private final void setMLPdfPage(MidLevelPdfPage mlPdfPage) {
        this.mlPdfPage = mlPdfPage;
    }

    public final PdfDocumentWriter getContext() {
        return context;
    }

    public final void setContext(PdfDocumentWriter context) {
        this.context = context;
    }

    public final boolean getEmbedGeneratedContent() {
        return this.embedGeneratedContent;
    }

    public final void setEmbedGeneratedContent(boolean value) {
        this.embedGeneratedContent = value;
    }

    /**
     * When neither color has a resource name, the color space values are compared by reference.
     * Otherwise the names are compared with equals, called on the first color's name. For example,
     * two colors both named "CS0" do not differ.
     */
    private boolean colorSpacesDiffer(ResourceColor c1, ResourceColor c2) {
        if (c1.getColorSpaceResourceName() == null && c2.getColorSpaceResourceName() == null) {
            return c1.getColorSpace() != c2.getColorSpace();
        } else {
            return !c1.getColorSpaceResourceName().equals(c2.getColorSpaceResourceName());
        }
    }

    /**
     * strokeColor chooses stroking (true) or non-stroking (false). A named color space is written
     * by its local name, and an unnamed one by the color's color space value.
     */
    private void applyColorSpace(ResourceColor color, boolean strokeColor) {
        String toUse = referToColorSpace(color.getColorSpaceResourceName());
        if (toUse != null) {
            this.getGraphics().setColorSpace(toUse, strokeColor);
        } else {
            this.getGraphics().setColorSpace(color.getColorSpace(), strokeColor);
        }
    }

    private boolean channelsDiffer(ResourceColor rColor1, ResourceColor rColor2) {
        return arraysDiffer(rColor1.getChannels(), rColor2.getChannels());
    }

    /**
     * Rejects a null color and requires a ResourceColor. A device color is written when the
     * current fill is not a device color or its channels differ. After that, differing color
     * spaces cause the space and then the color to be written. Equal spaces with differing
     * channels cause only the color to be written. Requesting the color already in the state
     * writes nothing.
     */
    @Override
    public void applyFillColorToGraphics(PdfColor outsideColor) {
        if (outsideColor == null) {
            throw new IllegalArgumentException(MESSAGES[15]);
        }
        ResourceColor color = TypeCast.as(outsideColor, ResourceColor.class);
        if (color == null) {
            // The message names the class of the color that could not be used.
            throw new PdfException(String.format(MESSAGES[16], outsideColor.getClass().getName()));
        }
        if (color.isDeviceColorSpace()) {
            if (!this.getGState().getFillColor().isDeviceColorSpace() || channelsDiffer(color, this.getGState().getFillColor())) {
                applyFillColor(color);
            }
        }
        if (colorSpacesDiffer(color, this.getGState().getFillColor())) {
            applyColorSpace(color, false);
            applyFillColor(color);
            return;
        } else if (channelsDiffer(color, this.getGState().getFillColor())) {
            applyFillColor(color);
        }
    }

    /**
     * The copy is stored in the state before any operator is chosen, so later comparisons see it
     * even if this method throws. The channel count selects the operator: 1, 3 or 4. Device colors
     * use the setColor overloads and other spaces use setColor1, setColor3 or setColor4. Any other
     * count throws PdfException.
     */
    private void applyFillColor(ResourceColor color) {
        this.getGState().setFillColor(new ResourceColor(color));
        boolean useColorSpace = color.isDeviceColorSpace();
        switch (color.getChannels().length) {
            case 1:
                if (useColorSpace) {
                    this.getGraphics().setColor(color.getChannels()[0]);
                } else {
                    this.getGraphics().setColor1(color.getChannels()[0]);
                }
                break;
            case 3:
                if (useColorSpace) {
                    this.getGraphics().setColor(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2]);
                } else {
                    this.getGraphics().setColor3(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2]);
                }
                break;
            case 4:
                if (useColorSpace) {
                    this.getGraphics().setColor(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2], color.getChannels()[3]);
                } else {
                    this.getGraphics().setColor4(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2], color.getChannels()[3]);
                }
                break;
            default:
                throw new PdfException(MESSAGES[10]);
        }
    }

    /**
     * A device color is handled entirely in the first branch. For example, with current stroke
     * device [0,0,0], a request for device [0,0,0] writes nothing and [1,0,0] is written.
     * Non-device colors follow the same space-then-channels order as the fill method.
     */
    @Override
    public void applyStrokeColorToGraphics(PdfColor outsideColor) {
        if (outsideColor == null) {
            throw new IllegalArgumentException(MESSAGES[11]);
        }
        ResourceColor color = TypeCast.as(outsideColor, ResourceColor.class);
        if (color == null) {
            throw new PdfException(String.format(MESSAGES[12], outsideColor.getClass().getName()));
        }
        if (color.isDeviceColorSpace()) {
            if (this.getGState().getStrokeColor().isDeviceColorSpace() && !channelsDiffer(color, this.getGState().getStrokeColor())) {
                return;
            }
            applyStrokeColor(color);
            return;
        }
        if (colorSpacesDiffer(color, this.getGState().getStrokeColor())) {
            applyColorSpace(color, true);
            applyStrokeColor(color);
            return;
        } else if (channelsDiffer(color, this.getGState().getStrokeColor())) {
            applyStrokeColor(color);
        }
    }

    /**
     * Arrays of different length always differ; for example, [1,0,0] against [1,0] returns true.
     * Elements are compared with !=, so a NaN channel always counts as different and -0.0 equals
     * 0.0.
     */
    private boolean arraysDiffer(double[] arr1, double[] arr2) {
        if (arr1.length != arr2.length) {
            return true;
        }
        for (int i = 0; i < arr2.length; i++) {
            if (arr1[i] != arr2[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors applyFillColor for the stroking operators, including updating the state before any
     * exception.
     */
    private void applyStrokeColor(ResourceColor color) {
        this.getGState().setStrokeColor(new ResourceColor(color));
        boolean useColorSpace = color.isDeviceColorSpace();
        switch (color.getChannels().length) {
            case 1:
                if (useColorSpace) {
                    this.getGraphics().setStrokeColor(color.getChannels()[0]);
                } else {
                    this.getGraphics().setStrokeColor1(color.getChannels()[0]);
                }
                break;
            case 3:
                if (useColorSpace) {
                    this.getGraphics().setStrokeColor(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2]);
                } else {
                    this.getGraphics().setStrokeColor3(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2]);
                }
                break;
            case 4:
                if (useColorSpace) {
                    this.getGraphics().setStrokeColor(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2], color.getChannels()[3]);
                } else {
                    this.getGraphics().setStrokeColor4(color.getChannels()[0], color.getChannels()[1], color.getChannels()[2], color.getChannels()[3]);
                }
                break;
            default:
                throw new PdfException(MESSAGES[9]);
        }
    }

    /**
     * The template gets its own LocalResources, built from this page's document resource map and
     * the template's import information. It shares the global resources, writer, page and embed
     * flag with this renderer. Its graphics state stack starts from a fresh default state.
     */
    @Override
    protected PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate t) {
        LocalResources tResources = new LocalResources(this.getLocalResources().getDocumentResourceMap(), t.getImportResourceInfo());
        return new PageContentRenderer(this.getGlobalResources(), tResources, this.getContext(),
                this.getMLPdfPage(), this.getEmbedGeneratedContent());
    }
}
