/*
 * Runtime retention lets reflective code read the annotation from methods; flags defaults to 0,
 * and this type itself gives its bits no meaning.
 */
package com.ixleza.pdfdoc.midlevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@link PdfProperty} whose values are restricted in some kinds of documents; the class
 * lists the values allowed in a static {@code restricted}<i>Name</i>{@code ()} method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RestrictedProperty
{
    int flags() default 0;
}
