/*
 * Answers every conformance question with false and gives 1.4 as the version, so a writer using
 * this descriptor adds nothing that a conformance level would demand.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A plain PDF 1.4 document with no conformance demands.
 */
public class DefaultDocumentDescriptor implements DocumentDescriptor
{
    @Override
    public double getPdfVersion()
    {
        return 1.4;
    }

    @Override
    public boolean getEnforceDocumentID()
    {
        return false;
    }

    @Override
    public boolean getMakeOutputIntentAnICCColorSpace()
    {
        return false;
    }

    @Override
    public boolean getPdfDocumentInformationMustMatchXMP()
    {
        return false;
    }

    @Override
    public boolean getVisibleFontsMustBeEmbedded()
    {
        return false;
    }

    @Override
    public boolean getEnforceColorProfileSettings()
    {
        return false;
    }
}
