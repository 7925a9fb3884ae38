package com.company.product.utils.zip;

import com.company.product.services.core.exceptions.FeatureNotSupportedException;
import com.company.product.services.core.progress.ProgressListener;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ZipUtilsTest {

    @TempDir
    Path temp;
    File folder;
    File zip;

    @BeforeEach
    void createFolder() throws IOException {
        folder = temp.resolve("folder").toFile();
        write("a.txt", "A");
        write("x.log", "log");
        write("sub/b.txt", "B");
        write("sub/deep/c.txt", "C");
        zip = temp.resolve("out.zip").toFile();
    }

    @Nested
    class Write {

        @Test
        void writesFilesFoldersTextAndStreams() throws Exception {
            try (ZipOutputStream zos = ZipUtils.create(zip)) {
                ZipUtils.addFileToZip(zos, folder, "base", null, null, false);
                ZipUtils.addFileToZip(zos, new File(folder, "a.txt"), "copy", "renamed.txt", null, false);
                ZipUtils.addFileToZip(zos, "hello", "docs\\", "note.txt", null);
                ZipUtils.addFileToZip(zos, new ByteArrayInputStream(new byte[]{1, 2}), null, "raw.bin", null);
            }
            assertTrue(ZipUtils.isZip(zip));
            assertFalse(ZipUtils.isZip(new File("OUT.ZIP")));
            assertEquals(Map.of("base/a.txt", "A", "base/x.log", "log", "base/sub/b.txt", "B", "base/sub/deep/c.txt", "C",
                    "copy/renamed.txt", "A", "docs/note.txt", "hello", "raw.bin", "\u0001\u0002"), entries());
        }

        @Test
        void ignoredExtensionsAndFlatRoot() throws Exception {
            try (ZipOutputStream zos = ZipUtils.create(zip.getPath())) {
                ZipUtils.addFileToZip(zos, folder, null, null, null, false, new String[]{".LOG"});
            }
            assertEquals(List.of("a.txt", "sub/b.txt", "sub/deep/c.txt"), List.copyOf(entries().keySet()));

            try (ZipOutputStream zos = ZipUtils.create(zip)) {
                ZipUtils.addFilesToZip(zos, List.of(folder), null, null, false, true);
            }
            assertEquals(List.of("a.txt", "b.txt", "c.txt", "x.log"), List.copyOf(entries().keySet()));
        }

        @Test
        void bareFileNameTakesTheGivenName() throws Exception {
            Path bare = Files.createTempFile(Path.of(""), "bare", ".txt");
            try (ZipOutputStream zos = ZipUtils.create(zip)) {
                ZipUtils.addFileToZip(zos, bare.toFile(), null, "named.txt", null, false);
            } finally {
                Files.delete(bare);
            }
            assertEquals(Map.of("named.txt", ""), entries());
        }

        @Test
        void unreadableFileGetsStubOnlyWhenAsked() throws Exception {
            File missing = new File(folder, "missing.txt");
            try (ZipOutputStream zos = ZipUtils.create(zip)) {
                ZipUtils.addFilesToZip(zos, List.of(missing), "stub", null, true, false);
                ZipUtils.addFileToZip(zos, missing, "empty", null, null, false);
            }
            assertEquals(Map.of("stub/missing.txt", "Cannot read the file " + missing.getAbsolutePath(), "empty/missing.txt", ""), entries());
        }

        @Test
        void stopAndMissingNameFail() throws IOException {
            ProgressListener stopped = ProgressListener.create(null);
            stopped.stop();
            try (ZipOutputStream zos = ZipUtils.create(zip)) {
                IOException e = assertThrows(IOException.class, () -> ZipUtils.addFilesToZip(zos, List.of(folder), null, stopped, false, false));
                assertEquals("stopped", e.getMessage());
                assertThrows(IOException.class, () -> ZipUtils.addFileToZip(zos, "text", null, "t.txt", stopped));
                assertThrows(FeatureNotSupportedException.class, () -> ZipUtils.addFileToZip(zos, "text", "p", null, null));
            }
        }
    }

    @Nested
    class Read {

        @BeforeEach
        void writeZip() throws IOException {
            try (ZipOutputStream zos = ZipUtils.create(zip)) {
                zos.putNextEntry(new ZipEntry("base/sub/"));
                ZipUtils.addFileToZip(zos, folder, "base", null, null, false);
                ZipUtils.addFileToZip(zos, "outside", "base", "../evil.txt", null);
                ZipUtils.addFileToZip(zos, "extra", "other", "a.txt", null);
            }
        }

        @Test
        void extractsDirectoryAndFiles() throws IOException {
            File target = temp.resolve("target").toFile();
            try (ZipFile zipFile = new ZipFile(zip)) {
                ZipUtils.extractDirectory(zipFile, "base", target);
                File single = temp.resolve("single.txt").toFile();
                ZipUtils.extractFile(zipFile, zipFile.getEntry("base/sub/b.txt"), single);
                assertEquals("B", Files.readString(single.toPath()));
                assertThrows(IOException.class, () -> ZipUtils.extractDirectory(zipFile, "base", single));
            }
            assertEquals("C", Files.readString(target.toPath().resolve("sub/deep/c.txt")));
            assertEquals("A", Files.readString(target.toPath().resolve("a.txt")));
            assertFalse(temp.resolve("evil.txt").toFile().exists());
        }

        @Test
        void extractFileRefusesDirectories() throws IOException {
            try (ZipOutputStream zos = ZipUtils.create(zip)) {
                zos.putNextEntry(new ZipEntry("dir/"));
            }
            try (ZipFile zipFile = new ZipFile(zip)) {
                IOException e = assertThrows(IOException.class, () -> ZipUtils.extractFile(zipFile, zipFile.getEntry("dir/"), temp.resolve("d").toFile()));
                assertTrue(e.getMessage().contains("dir/"), e.getMessage());
            }
        }

        @Test
        void readsEntryContents() throws IOException {
            assertEquals("Aextra", ZipUtils.extractZipEntryContentAsString(zip, "a.txt"));
            assertEquals("extra", ZipUtils.extractZipEntryContentAsString(zip, "none", "other/a.txt"));
            assertNull(ZipUtils.extractZipEntryContentAsString(zip, "none", "a.txt"));
            assertEquals("", ZipUtils.extractZipEntryContentAsString(zip, "none"));

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertTrue(ZipUtils.extractZipEntryContentToStream(zip, "base/sub/deep/c.txt", out));
            assertFalse(ZipUtils.extractZipEntryContentToStream(zip, "c.txt", out));
            assertEquals("C", out.toString(StandardCharsets.UTF_8));
        }
    }

    private Map<String, String> entries() throws Exception {
        Map<String, String> entries = new TreeMap<>();
        ZipUtils.processAllEntries(zip, (in, entry) -> entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        return entries;
    }

    private void write(String name, String text) throws IOException {
        Path file = folder.toPath().resolve(name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }
}
