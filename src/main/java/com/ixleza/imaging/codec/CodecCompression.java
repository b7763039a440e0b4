package com.ixleza.imaging.codec;

/**
 * Base of the compression settings an encoder of one format takes.
 */
public abstract class CodecCompression {
}
