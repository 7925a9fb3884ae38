package com.company.product.services.core.progress;

/**
 * Receives the progress a ProgressListener reports.
 */
public interface ProgressWriter {
	void persist(int progress);
}
