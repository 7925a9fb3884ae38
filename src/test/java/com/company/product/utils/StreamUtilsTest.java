/*
 * Checks stream copying with progress and stop handling, resource loading, line-normalizing reads,
 * summed source sizes and quiet resource release.
 */
package com.company.product.utils;

import com.company.product.services.core.progress.ProgressListener;
import com.company.product.services.core.progress.StopListener;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StreamUtilsTest {

    private static final int CHUNK = StreamUtils.DEFAULT_BUFFER_SIZE;

    @Test
    void copiesWithProgressAndReadsResources() throws IOException {
        byte[] data = new byte[3 * CHUNK];
        // The last byte is set so a copy that drops the tail fails the array check.
        data[data.length - 1] = 7;
        List<Integer> progress = new ArrayList<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(data.length, StreamUtils.copyStream(new ByteArrayInputStream(data), out, ProgressListener.create(progress::add)));
        assertArrayEquals(data, out.toByteArray());
        // One report per chunk: 1/3 and 2/3 of the data write 33 and 66, truncated, then 100.
        assertEquals(List.of(33, 66, 100), progress);

        assertEquals("common.yes=Yes\ncommon.no=No\n", StreamUtils.readResourceAsString("i18n/messages.properties"));
        try (InputStream in = StreamUtils.getUploadResourceStream("i18n/messages_de.properties")) {
            assertEquals("common.yes=Ja\n", StreamUtils.readStream(in));
        }
        // A missing resource throws FileNotFoundException rather than giving null.
        assertThrows(FileNotFoundException.class, () -> StreamUtils.getUploadResourceStream("no/such/resource"));
    }

    @Test
    void copyStopsPartWay() throws IOException {
        byte[] data = new byte[3 * CHUNK];
        // An array holds the listener so the writer lambda can stop the listener it belongs to;
        // the first write stops it after one chunk.
        ProgressListener[] listener = new ProgressListener[1];
        listener[0] = ProgressListener.create(value -> listener[0].stop());
        assertEquals(CHUNK, StreamUtils.copyStream(new ByteArrayInputStream(data), new ByteArrayOutputStream(), listener[0]));
        // Already stopped, the listener lets this copy move no bytes.
        assertEquals(0, StreamUtils.copyStream(new ByteArrayInputStream(data), new ByteArrayOutputStream(), listener[0]));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The StopListener overload writes one chunk before it sees the stop, so even a stopped
        // listener lets CHUNK bytes through.
        assertEquals(CHUNK, StreamUtils.copyStream(new ByteArrayInputStream(data), out, (StopListener) listener[0]));
        assertEquals(CHUNK, out.size());
        assertEquals(CHUNK, StreamUtils.copyStreamCounted(new ByteArrayInputStream(data), new ByteArrayOutputStream(), listener[0]));
        // A null listener never stops, so the whole data is copied.
        assertEquals(data.length, StreamUtils.copyStreamCounted(new ByteArrayInputStream(data), new ByteArrayOutputStream(), null));
    }

    @Test
    void streamHelpers() throws IOException {
        // readStream turns CRLF into LF and ends every line, the last too, with a newline.
        assertEquals("a\nb\n", StreamUtils.readStream(stream("a\r\nb")));
        assertEquals(5L, StreamUtils.determineSourceSize(List.of(stream("ab"), stream("cde"))));
        boolean[] closed = {false};
        // releaseResource closes the resource and swallows the IOException from close; null is
        // ignored.
        StreamUtils.releaseResource(() -> {
            closed[0] = true;
            throw new IOException("close failed");
        });
        StreamUtils.releaseResource(null);
        assertTrue(closed[0]);
    }

    private static InputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
