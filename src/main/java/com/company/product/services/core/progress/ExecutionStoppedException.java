/*
 * Checked exception with no message; ProgressListener.assertNotStopped throws it once a stop has
 * happened.
 */
package com.company.product.services.core.progress;

public class ExecutionStoppedException extends Exception {
}
