/*
 * Names the handling a compressor is asked about; PdfImageManager asks for CANDIDATE first, then
 * GRAYSCALE, then BILEVEL.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * What an image compressor is asked for the codecs it offers for an image: the codecs that suit the
 * image as it is (CANDIDATE), or those for the grayscale or bilevel handling of it.
 */
public enum ImageHandlingSkill
{
    GRAYSCALE,
    BILEVEL,
    CANDIDATE
}
