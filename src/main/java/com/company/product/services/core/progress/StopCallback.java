/*
 * Callback told to stop, with optional reasons, registered through addCallback.
 */
package com.company.product.services.core.progress;

public interface StopCallback {
	void stop(Object... reasons);
}
