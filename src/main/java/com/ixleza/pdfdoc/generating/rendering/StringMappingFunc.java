/*
 * A one-method string mapping that can be written as a lambda.
 */
package com.ixleza.pdfdoc.generating.rendering;

/**
 * Maps one name to another (a global resource name to the name a content stream uses).
 */
public interface StringMappingFunc
{
    String map(String value);
}
