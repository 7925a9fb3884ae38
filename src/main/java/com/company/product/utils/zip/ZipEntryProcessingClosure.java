package com.company.product.utils.zip;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Called by ZipUtils.processAllEntries for each entry, with the stream positioned at its data.
 */
public interface ZipEntryProcessingClosure {
    void process(ZipInputStream in, ZipEntry entry) throws Exception;
}
