/*
 * Moves bytes between streams, loads classpath resources, and reads text. The copy loops share one
 * pattern: fill a 128 KiB buffer, write exactly the bytes read, add them to a running total, and
 * stop at end of stream or when the listener reports a stop. The loops never close either stream;
 * that stays with the caller, with releaseResource as a close helper that swallows errors.
 * Resources are looked up through the current thread's context class loader. readResourceAsString
 * combines that lookup with readStream and closes the stream itself.
 */
package com.company.product.utils;

import com.company.product.services.core.annotations.N;
import com.company.product.services.core.progress.ProgressListener;
import com.company.product.services.core.progress.StopListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Objects;

public class StreamUtils {

    public static final int DEFAULT_BUFFER_SIZE = 1024*128;
    private static final int EOF = -1;

    public static void copyStream(InputStream in, OutputStream out) throws IOException  {
        copyStream(in, out, null);
    }

    /**
     * Checks for a stop before writing, so the chunk read when the stop is seen is discarded.
     * Progress accumulates as a percentage of size, capped at 100, and is reported only when size
     * is positive. Example: a 64 KiB chunk of a 256 KiB size adds 25.
     */
    public static int copyStream(InputStream in, OutputStream out, long size, @N ProgressListener pl) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int len = 0;
        int readBytes = 0;
        double progress = 0;
        while (EOF != (len = in.read(buffer))) {
            if (pl != null && pl.isStopped()) {
                break;
            }
            out.write(buffer, 0, len);
            readBytes += len;
            if (size > 0) {
                progress += len * 100.0 / size;
                if (progress > 100) {
                    progress = 100;
                }
                if (pl != null) {
                    pl.report((int)progress);
                }
            }
        }
        return readBytes;
    }

    /**
     * available() is only an estimate of what can be read without blocking. If it is 0, the copy
     * still completes but no progress is reported.
     */
    public static int copyStream(InputStream in, OutputStream out, @N ProgressListener pl) throws IOException {
        int size = in.available(); // estimated total size used for progress reporting
        return copyStream(in, out, size, pl);
    }

    /**
     * Unlike the progress variant, this checks for a stop after writing, so the chunk read last is
     * always written before the loop ends.
     */
    public static int copyStream(InputStream in, OutputStream out, @N StopListener stopListener) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int len = 0;
        int readBytes = 0;
        while (EOF != (len = in.read(buffer))) {
            out.write(buffer, 0, len);
            readBytes += len;
            if (stopListener != null && stopListener.isStopped()) {
                break;
            }
        }
        return readBytes;
    }

    /**
     * Same loop as the StopListener copy, but it counts in a long for large transfers.
     */
    public static long copyStreamCounted(InputStream in, OutputStream out, @N StopListener stopListener) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int len = 0;
        long copiedBytes = 0L;
        while (EOF != (len = in.read(buffer))) {
            out.write(buffer, 0, len);
            copiedBytes += len;
            if (stopListener != null && stopListener.isStopped()) {
                break;
            }
        }
        return copiedBytes;
    }

    public static InputStream getResourceAsStream(File file) {
        return getResourceAsStream(file.getPath());
    }

    /**
     * ClassLoader.getResourceAsStream returns null when the resource is absent, so callers must
     * check the result.
     */
    public static InputStream getResourceAsStream(String path) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader.getResourceAsStream(path);
    }

    /**
     * Unlike getResourceAsStream, a missing resource raises FileNotFoundException instead of
     * returning null.
     */
    public static InputStream getUploadResourceStream(String path) throws IOException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url = loader.getResource(path);
        if (url != null) {
            InputStream is = url.openStream();
            if (is != null) {
                return is;
            }
            else {
                throw new FileNotFoundException("Resource '" + path + "' not loaded.");
            }
        }
        else {
            throw new FileNotFoundException("Resource '" + path + "' not found.");
        }
    }

    public static String readResourceAsString(String path) throws IOException {
        try (InputStream resourceAsStream = getResourceAsStream(path)){
            return readStream(resourceAsStream);
        }
    }

    /**
     * Decodes as UTF-8 and rejoins lines with "\n", so "\r\n" endings are normalized and every
     * line, including the last, ends with "\n". The stream is not closed here.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        StringBuilder buffer = new StringBuilder();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,
                StandardCharsets.UTF_8));
        String line;
        line = reader.readLine();
        while (line != null) {
            buffer.append(line).append("\n");
            line = reader.readLine();
        }
        return buffer.toString();
    }

    /**
     * Sums each stream's available() as an estimate. A stream that throws contributes nothing, and
     * its error is printed.
     */
    public static long determineSourceSize(Collection<? extends InputStream> files) {
        long projectedSize = 0L;
        for (InputStream bis : files) {
            try {
                projectedSize += bis.available();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return projectedSize;
    }
    /**
     * Null is ignored, and any exception from close is printed rather than rethrown.
     */
    public static void releaseResource(AutoCloseable closeable) {
        if (Objects.isNull(closeable)) {
            return;
        }
        try {
            closeable.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
