package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.exporting.ExportContext;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PageContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.RenderContext;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotationBase;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfFreeTextAnnotation;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;

/** A markup annotation containing static text constrained to a rectangular area */
public class TextBoxAnnotation extends BaseMarkupAnnotation {
    public TextBoxAnnotation() { this.setIntent(AnnotationIntent.FREE_TEXT);}
    public TextBoxAnnotation(PdfBounds bounds) { this(bounds, null); }
    public TextBoxAnnotation(PdfBounds bounds,
                             String contentString) {
        this();
        setBounds(bounds);
        setContents(contentString);
        setDefaultTextAppearance(new PdfTextAppearance(lookupStrings[12], DEFAULT_FONT_SIZE));
    }
    private static final double DEFAULT_FONT_SIZE = 10.0;

    @AtalaInternal
    @Override public PdfAnnotationBase makeFinalAnnot() { return new PdfFreeTextAnnotation(); }
    @Override protected void validateProperties(ProblemList problemList, PageRepairContext repairContext) {
        super.validateProperties(problemList, repairContext);
        if((this.getInsetArea() != null) && !this.getBounds().contains(this.getInsetArea())) {
            problemList.add(new AnnotationPropertyProblem(
                    this, lookupStrings[5], lookupStrings[11], PdfRepairConsequences.minor(lookupStrings[4]),
                    repairContext, new ResetInsetAreaFix(this)));
        }
        if(this.getDefaultTextAppearance() == null) {
            problemList.add(new AnnotationPropertyProblem(
                    this, lookupStrings[1], lookupStrings[9], PdfRepairConsequences.minor(lookupStrings[3]),
                    repairContext, new ResetTextAppearanceFix(this)));
        } else {
            if(this.getDefaultTextAppearance().getFontName() == null) {
                problemList.add(new AnnotationPropertyProblem(
                        this, lookupStrings[6], lookupStrings[0], PdfRepairConsequences.minor(lookupStrings[10]),
                        repairContext, new ResetFontNameFix(this)));
            }
            if(this.getDefaultTextAppearance().getFontSize() <= 0.0) {
                problemList.add(new AnnotationPropertyProblem(
                        this, lookupStrings[2], lookupStrings[8], PdfRepairConsequences.minor(lookupStrings[7]),
                        repairContext, new ResetFontSizeFix(this)));
            }
        }
    }

    @Override
    @AtalaInternal
    public void initializeFromMLAnnot(PdfGeneratedPage ownerPage, GlobalResources resources, PdfDocument ownerDocument, MidLevelPdfPage midlevelPage,
                                 PdfAnnotationBase mlAnnotation, ImportedObjectManager importedObjectManager) {
        throwOnIncorrectAnnotationType(mlAnnotation, PdfFreeTextAnnotation.class);
        super.initializeFromMLAnnot(ownerPage, resources, ownerDocument, midlevelPage, mlAnnotation, importedObjectManager);
        PdfFreeTextAnnotation freeTextAnnot = TypeCast.as(mlAnnotation, PdfFreeTextAnnotation.class);
        this.setTextAlignment(AnnotationTextAlignment.fromMLAnnotationQuadding(freeTextAnnot.getQ()));
        if(this.getAppearance() == null) {
            this.setDefaultTextAppearance(PdfForm.dAStringToAPdfTextAppearance(ownerDocument, ownerPage.getImportResourceInfo(), freeTextAnnot.getDA()));
        }
        this.setDefaultRichTextStyleString(freeTextAnnot.getDS());
        this.setEffect(BorderEffect.fromMLBorderEffect(freeTextAnnot.getBE()));
        if((freeTextAnnot.getRD() != null) && freeTextAnnot.getRD().length == 4) {
            this.setInsetArea(new PdfBounds(this.getBounds().getLeft() + freeTextAnnot.getRD()[0],
                    this.getBounds().getBottom() + freeTextAnnot.getRD()[3],
                    this.getBounds().getWidth() - (freeTextAnnot.getRD()[2] + freeTextAnnot.getRD()[0]),
                    this.getBounds().getHeight() - (freeTextAnnot.getRD()[3] + freeTextAnnot.getRD()[1])));
        }
    }

    @Override
    @AtalaInternal
    public void projectProperties(PdfAnnotationBase mlAnnotation, PdfPageRenderer targetRenderer, RenderContext projectionContext) {
        throwOnIncorrectAnnotationType(mlAnnotation, PdfFreeTextAnnotation.class);
        super.projectProperties(mlAnnotation, targetRenderer, projectionContext);
        PdfFreeTextAnnotation freeTextAnnot = TypeCast.as(mlAnnotation, PdfFreeTextAnnotation.class);
        freeTextAnnot.setQ(this.getTextAlignment().toMLAnnotationQuadding());
        PageContentRenderer pcr = TypeCast.as(targetRenderer, PageContentRenderer.class);
        if(pcr != null) {
            MidLevelPdfPage mlpdfPage = projectionContext.getProxy().getPage();
            if (mlpdfPage != null) {
                freeTextAnnot.setDA(buildDAString(pcr, mlpdfPage, this.getDefaultTextAppearance(), projectionContext.getPageImportResourceInfo()));
            }
        }
        if(this.getEffect() != null) {
            freeTextAnnot.setBE(this.getEffect().toMLBorderEffect());
        }
        if((this.getInsetArea() != null) && !this.getInsetArea().isEmpty()) {
            freeTextAnnot.setRD(new double[]{
                this.getInsetArea().getLeft() - this.getBounds().getLeft(),
                this.getBounds().getTop() - this.getInsetArea().getTop(),
                this.getBounds().getRight() - this.getInsetArea().getRight(),
                this.getInsetArea().getBottom() - this.getBounds().getBottom()});
        }
    }
    @AtalaInternal
    static String buildDAString(PageContentRenderer renderer, MidLevelPdfPage mlpage, PdfTextAppearance ta, ImportResourceInfo importResourceInfo) {
        if(ta == null) return null;
        ExportContext exportContext = new ExportContext(renderer.getContext(), mlpage.getResources(), importResourceInfo);
        return ta.toDAString(exportContext.aggregateFont(renderer.getLocalResources(), renderer.getGlobalResources(), ta.getFontName()) +"");
    }

    /** Specifies the default text appearance (font, size, color) to be used for rendering */
    public final PdfTextAppearance getDefaultTextAppearance() { return this.readDefaultTextAppearance(); }
    /** Specifies the default text appearance (font, size, color) to be used for rendering */
    public final void setDefaultTextAppearance(PdfTextAppearance _val) {
        _val = this.throwIfReadOnly(_val);
        this.storeDefaultTextAppearance(_val);
    }

    /** Specifies the default text appearance (font, size, color) to be used for rendering */
    private PdfTextAppearance readDefaultTextAppearance() { return this.defaultTextAppearance;}
    /** Specifies the default text appearance (font, size, color) to be used for rendering */
    private void storeDefaultTextAppearance(PdfTextAppearance _value) { this.defaultTextAppearance = _value; }
    private PdfTextAppearance defaultTextAppearance;

    /** Specifies how the text in the annotation should be justified. The default is {@link AnnotationTextAlignment#LEFT} */
    public final AnnotationTextAlignment getTextAlignment() { return this.readTextAlignment(); }
    /** Specifies how the text in the annotation should be justified. The default is {@link AnnotationTextAlignment#LEFT} */
    public final void setTextAlignment(AnnotationTextAlignment _val) {
        _val = this.throwIfReadOnly(_val);
        this.storeTextAlignment(_val);
    }

    /** Specifies how the text in the annotation should be justified. The default is {@link com.ixleza.pdfdoc.generating.annotations.AnnotationTextAlignment#LEFT} */
    private AnnotationTextAlignment readTextAlignment() { return textAlignment; }

    /** Specifies how the text in the annotation should be justified. The default is {@link com.ixleza.pdfdoc.generating.annotations.AnnotationTextAlignment#LEFT} */
    private void storeTextAlignment(AnnotationTextAlignment _value) { this.textAlignment = _value; }
    /** Specifies how the text in the annotation should be justified. */
    private AnnotationTextAlignment textAlignment = AnnotationTextAlignment.LEFT;

    /** Specifies the default style string for laying out rich text (in XHTML format) in a text box annotation. If specified, the annotation should
     * also render a rich text string. */
    public final String getDefaultRichTextStyleString() { return this.readDefaultRichTextStyleString(); }

    /** Specifies the default style string for laying out rich text (in XHTML format) in a text box annotation. If specified, the annotation should
     * also render a rich text string. */
    public final void setDefaultRichTextStyleString(String _val) {
        _val = throwIfReadOnly(_val);
        storeDefaultRichTextStyleString(_val);
    }

    /** Specifies the default style string for laying out rich text (in XHTML format) in a text box annotation. If specified, the annotation should
     * also render a rich text string. */
    private String readDefaultRichTextStyleString() { return defaultRichTextStyleString; }

    /** Specifies the default style string for laying out rich text (in XHTML format) in a text box annotation. If specified, the annotation should
     * also render a rich text string. */
    private void storeDefaultRichTextStyleString(String _value) { this.defaultRichTextStyleString = _value; }

    /** The default style string for laying out rich text (in XHTML format) in a text box annotation. */
    private String defaultRichTextStyleString;


    /** A border effect to be applied to the base annotation border. If present, the dash array for the base annotation border
     * should be ignored. */
    public final BorderEffect getEffect() { return this.readEffect(); }
    /** A border effect to be applied to the base annotation border. If present, the dash array for the base annotation border
     * should be ignored. */
    public final void setEffect(BorderEffect _val) {
        _val = this.throwIfReadOnly(_val);
        this.storeEffect(_val);
    }

    /** A border effect to be applied to the base annotation border. If present, the dash array for the base annotation border
     * should be ignored. */
    private BorderEffect readEffect() { return effect; }

    /** A border effect to be applied to the base annotation border. If present, the dash array for the base annotation border
     * should be ignored. */
    private void storeEffect(BorderEffect _value) { this.effect = _value; }
    private BorderEffect effect;

    /** If present, the rectangle of the actual allowable location of the text. (Must fit within the bounds of the annotation (will be reset if it is out of bounds))*/
    public final PdfBounds getInsetArea() { return this.readInsetArea(); }
    /** If present, the rectangle of the actual allowable location of the text. (Must fit within the bounds of the annotation (will be reset if it is out of bounds)) */
    public final void setInsetArea(PdfBounds _val) {
        _val = this.throwIfReadOnly(_val);
        this.storeInsetArea(_val);
    }

    /** If present, the rectangle of the actual allowable location of the text. (Must fit within the bounds of the annotation (will be reset if it is out of bounds))*/
    private PdfBounds readInsetArea() { return insetArea; }

    /** If present, the rectangle of the actual allowable location of the text. (Must fit within the bounds of the annotation (will be reset if it out of bounds))*/
    private void storeInsetArea(PdfBounds _value) { this.insetArea = _value; }
    // must fit within annot bounds... will be reset if out of bounds
    private PdfBounds insetArea;

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

     private static final String lookupString = decode("");
     private static final String[] lookupStrings = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
             decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
}
