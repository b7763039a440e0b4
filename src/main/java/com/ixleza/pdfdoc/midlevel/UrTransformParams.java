package com.ixleza.pdfdoc.midlevel;

/**
 * The transform parameters of the /UR transform method.
 */
public class UrTransformParams extends TransformParams
{
}
