package com.ixleza.pdfdoc.midlevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the getter of a typed object's dictionary entry; the entry's key is the getter's name
 * without "get".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PdfProperty
{
    /** Writing flags: 1 = written as an indirect object, 4 = optional. */
    int flags() default 0;

    /** The PDF version that introduced the entry. */
    double version() default 1.0;

    /** The element type of a list-valued entry. */
    Class<?> elementClass() default Object.class;
}
