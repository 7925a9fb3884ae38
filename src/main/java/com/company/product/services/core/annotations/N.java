package com.company.product.services.core.annotations;

/**
 * Marks a value that may be null.
 */
public @interface N {
}
