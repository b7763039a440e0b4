/*
 * Describes an object whose resources are released by dispose.
 */
package com.ixleza.shared;

/**
 * An object that holds resources which are released by {@link #dispose()}.
 */
public interface Disposable {
	void dispose();
}
