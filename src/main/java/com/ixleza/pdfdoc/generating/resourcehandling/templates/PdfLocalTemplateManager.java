/*
 * Resolves template names against GlobalResources into PdfFormHolder objects, building a PDF form
 * on first request and storing the holder on the resource so later lookups reuse it. The form
 * takes its proc sets, bounding box and matrix from the template. Transparency templates also get
 * a group carrying isolation, knockout and colour space settings. hasResource checks the same
 * template collection that the lookup reads.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceFactory;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.templates.TemplateKind;
import com.ixleza.pdfdoc.midlevel.MLPdfForm;
import com.ixleza.pdfdoc.midlevel.MLPdfGroupAttributes;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;
import java.util.EnumSet;

/**
 * Manages creation and access to local PdfResources objects
 *
 */
public class PdfLocalTemplateManager extends PdfLocalResourceManager<PdfFormHolder> {

    public PdfLocalTemplateManager(ResourceFactory<PdfFormHolder> factory) {
        super(factory);
    }

    private final static String[] messages = {"".intern(), "".intern(), "".intern(), "".intern()};

    @Override
    protected PdfFormHolder makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globals) {
        if (resourceName == null) {
            throw new IllegalArgumentException(messages[1]);
        }
        if (globals == null) {
            throw new IllegalArgumentException(messages[2]);
        }
        PdfTemplateResource resource = globals.getTemplates().get(resourceName);

        // An unknown name throws, with the name appended to the message.
        if (resource == null) {
            throw new PdfException(messages[0] + resourceName);
        }

        // The holder is cached on the shared resource, so every later call for the same name
        // returns the same holder and form.
        if (resource.getFormHolder() == null) {
            MLPdfForm form = pdfFormFromResource(globals, resource);
            PdfFormHolder formHolder = new PdfFormHolder(form);
            resource.setFormHolder(formHolder);
        }
        return resource.getFormHolder();
    }
    
    @AtalaInternal
    public static MLPdfForm pdfFormFromResource(GlobalResources globals, PdfTemplateResource res) {
        MLPdfForm form = new MLPdfForm();
        // All four proc set flags are set regardless of what the template actually draws.
        form.getResources().getProcSet().setImageB(true);
        form.getResources().getProcSet().setImageC(true);
        form.getResources().getProcSet().setImageI(true);
        form.getResources().getProcSet().setText(true);

        // Bounds map to x, y, width, height, so left 10, bottom 20, width 100, height 50 gives the
        // box (10, 20, 100, 50).
        form.setBBox(new Rectangle2D.Float((float)res.getTemplate().getBounds().getLeft(),
                (float)res.getTemplate().getBounds().getBottom(),
                (float)res.getTemplate().getBounds().getWidth(),
                (float)res.getTemplate().getBounds().getHeight()));
        form.setMatrix(res.getTemplate().getTransformationMatrix().getMatrix());
        // The kind is compared as a whole set, so only a kind exactly equal to {TRANSPARENCY} gets
        // a group, and a set holding TRANSPARENCY plus another kind gets none.
        if (res.getTemplate().getKind().equals(EnumSet.of(TemplateKind.TRANSPARENCY))) {
            form.setGroup(new MLPdfGroupAttributes());
            form.getGroup().setI(res.getTemplate().getTransparencyIsIsolated());
            form.getGroup().setK(res.getTemplate().getTransparencyIsKnockout());
            applyColorSpace(globals, form.getGroup(), res.getTemplate());
        }

        return form;
    }

    private static void applyColorSpace(GlobalResources globals, MLPdfGroupAttributes group, DrawingTemplate t) {
        // RGB and GRAY map to calibrated spaces, CMYK maps to DeviceCMYK, and the two default
        // variants map to device spaces.
        switch (t.getColorSpace()) {
            case RGB:
                group.setCS(ColorspaceType.CAL_RGB);
                break;
            case GRAY:
                group.setCS(ColorspaceType.CAL_GRAY);
                break;
            case CMYK:
                group.setCS(ColorspaceType.DEVICE_CMYK);
                break;
            case ICC:
                // An ICC template with no resource name falls back to DeviceRGB. Otherwise the
                // group takes the colour space array held by the named global colour space.
                if (t.getICCResourceName() == null || t.getICCResourceName().isEmpty())
                    group.setCS(ColorspaceType.DEVICE_RGB); //fallback

                else {
                    group.setCSArray(globals.getColorSpaces().get(t.getICCResourceName())
                            .getColorSpaceHolder().getColorSpace());
                }
                break;
            case RGB_DEFAULT:
                group.setCS(ColorspaceType.DEVICE_RGB);
                break;
            case GRAY_DEFAULT:
                group.setCS(ColorspaceType.DEVICE_GRAY);
                break;
            // Any other colour space value throws, and the message includes the value's name.
            default:
                throw new IllegalArgumentException(messages[3] + t.getColorSpace().toString());
        }

        return;
    }

    @Override
    protected boolean hasResource(String resourceName, GlobalResources globals) {
        // This reads the same collection that makeMLPdfObjectForGlobalResource reads, so a true
        // result means the lookup there finds the name.
        return globals.getTemplates().contains(resourceName);
    }
}
