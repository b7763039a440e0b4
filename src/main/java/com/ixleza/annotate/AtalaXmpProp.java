package com.ixleza.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value is written to and read from XMP.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AtalaXmpProp
{
	/**
	 * The format of the value in XMP; empty for the default.
	 */
	String format() default "";
}
