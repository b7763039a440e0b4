package com.ixleza.products;

/**
 * Authentication token that callers of the products' metadata methods hand in.
 */
public final class ProductToken {
}
