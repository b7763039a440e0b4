/*
 * The questions a writer asks about the output: which PDF version to claim, and which conformance
 * duties to enforce.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The rules a written document follows (its version and what a conformance level demands).
 */
public interface DocumentDescriptor
{
    double getPdfVersion();

    boolean getEnforceDocumentID();

    boolean getMakeOutputIntentAnICCColorSpace();

    boolean getPdfDocumentInformationMustMatchXMP();

    boolean getVisibleFontsMustBeEmbedded();

    boolean getEnforceColorProfileSettings();
}
