package com.ixleza.pdfdoc.midlevel;

/**
 * The /TransformParams dictionary of a signature reference; its entries depend on the transform
 * method and are kept as extra entries.
 */
public class TransformParams extends CryptFilterDict
{
}
