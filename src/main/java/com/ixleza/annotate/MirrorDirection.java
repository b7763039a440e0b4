/*
 * Names the two axes that mirror sets a flag for.
 */
package com.ixleza.annotate;

/**
 * The axis along which an annotation is mirrored.
 */
public enum MirrorDirection
{
	HORIZONTAL,
	VERTICAL
}
