/*
 * Declares a yes-or-no test on a font description, used for filtering.
 */
package com.ixleza.fonts;

/**
 * A condition a font description meets or not.
 */
public interface FontInfoPredicate {

	boolean matches(FontInfo font);
}
