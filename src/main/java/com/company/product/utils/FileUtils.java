package com.company.product.utils;

import java.io.IOException;

public class FileUtils {

    /**
     * True when the message tells that another process holds or locks the file.
     */
    public static boolean isFileLockedException(IOException exception) {
        String message = exception.getMessage();
        return message != null && (message.contains("locked") || message.contains("used by another process"));
    }
}
