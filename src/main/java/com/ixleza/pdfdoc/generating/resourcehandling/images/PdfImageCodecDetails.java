package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Base of the settings that go with a codec (the quality of a lossy one).
 */
public abstract class PdfImageCodecDetails
{
}
