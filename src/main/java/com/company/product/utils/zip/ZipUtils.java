/*
 * Builds zip archives from files, directory trees, strings and streams, and reads entries back out
 * as files, strings or stream copies. On the writing side every public addFileToZip/addFilesToZip
 * overload funnels into one of two addFileToZipInternal variants. These normalize the folder
 * prefix with getSanitizedPath, allocate a 1 MiB buffer if none was passed, and either recurse a
 * directory through writeDirectory or emit one entry through a writeFile variant; the File variant
 * copies via writeFileToZipStream, the InputStream variant directly, and both end in copyStreams.
 * copyStreams checks the optional StopListener before each read. The ZipOutputStream from create
 * is owned by the caller, and nothing here finishes or closes it. Reading uses sequential
 * ZipInputStream scans (processAllEntries, the extractZipEntryContent methods) or ZipFile random
 * access (extractDirectory, extractFile).
 */
package com.company.product.utils.zip;

import com.company.product.services.core.annotations.N;
import com.company.product.services.core.exceptions.FeatureNotSupportedException;
import com.company.product.services.core.progress.StopListener;
import com.company.product.services.i18n.LangCoreComponents;
import com.company.product.utils.FileUtils;
import com.company.product.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class ZipUtils {

    /**
     * Copy buffer size, 1 MiB; addFilesToZip allocates one and shares it across all its files,
     * other entry points allocate one per call.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    public static final String ZIP_SEPARATOR = "/";

    public static final String FILE_EXTENSION_ZIP = ".zip";

    /**
     * Decides only by the case-sensitive name suffix, never by content, so "A.ZIP" gives false,
     * and a null file gives false.
     */
    public static boolean isZip(File file) {
        return file != null && file.getName().endsWith(FILE_EXTENSION_ZIP);
    }

    /**
     * Files.newOutputStream with no options creates or truncates the file; the caller must close
     * the returned stream so the zip's central directory gets written.
     */
    public static ZipOutputStream create(File file) throws IOException {
        return new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(file.toPath())));
    }

    public static ZipOutputStream create(String file) throws IOException {
        return new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(new File(file).toPath())));
    }

    /**
     * The closure gets the shared stream positioned at the entry's data, so reads return only that
     * entry's bytes. closeEntry in finally skips any unread rest, letting getNextEntry move on
     * even after a partial read or a thrown exception, which then propagates and closes the file.
     */
    public static void processAllEntries(File file, ZipEntryProcessingClosure closure) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                try {
                    closure.process(in, entry);
                } finally {
                    in.closeEntry();
                }
            }
        }
    }

    /**
     * The stop check here runs between top-level files, while copyStreams checks within each file
     * too. With path null each file keeps its own path as entry name unless
     * putAllFilesInRootFolder reduces it to the bare file name.
     */
    public static void addFilesToZip(ZipOutputStream zos, Collection<File> files, @N String path, @N StopListener stopListener, boolean addStubIfCannotRead, boolean putAllFilesInRootFolder) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        for (File file : files) {
            if (stopListener != null && stopListener.isStopped()) {
                throw new IOException("stopped");
            }
            addFileToZipInternal(zos, buffer, file, path, null, stopListener, addStubIfCannotRead, null, putAllFilesInRootFolder);
        }
    }

    public static void addFileToZip(ZipOutputStream zos, String file) throws IOException {
        // Entry name is the given path string with backslashes turned into slashes; for a
        // directory the walk starts at prefix "", so its contents land relative to it, e.g. "data"
        // holding "a.txt" yields entry "a.txt".
        addFileToZipInternal(zos, null, new File(file), null, null, null, false, null, false);
    }

    /**
     * @param zos        zip поток, в который добавляется файл
     * @param file       добавляемый файл или директория
     * @param path       куда вложить в zip упаковке
     * @param name       как назвать в zip упаковке
     * @param stopHandler признак что надо прервать
     */
    public static void addFileToZip(ZipOutputStream zos, File file, @N String path, @N String name, @N StopListener stopHandler, boolean addStubIfCannotRead, @N String[] ignoredExts) throws IOException {
        // ignoredExts only matters when file is a directory; a single file is written whatever its
        // extension.
        addFileToZipInternal(zos, null, file, path, name, stopHandler, addStubIfCannotRead, ignoredExts, false);
    }

    public static void addFileToZip(ZipOutputStream zos, File file, @N String path, @N String name, @N StopListener stopHandler, boolean addStubIfCannotRead) throws IOException {
        addFileToZipInternal(zos, null, file, path, name, stopHandler, addStubIfCannotRead, null, false);
    }

    public static void addFileToZip(ZipOutputStream zos, String fileContents, String path, String name, @N StopListener stopHandler) throws IOException {
        // The text is stored as UTF-8 bytes; the stream variant of writeFile requires name, so
        // name null throws FeatureNotSupportedException.
        try (ByteArrayInputStream contentStream = new ByteArrayInputStream(fileContents.getBytes(StandardCharsets.UTF_8))) {
            addFileToZipInternal(zos, null, contentStream, path, name, stopHandler);
        }
    }

    public static void addFileToZip(ZipOutputStream zos, InputStream file, @N String path, @N String name, @N StopListener stopHandler) throws IOException {
        // The given stream is read to its end but not closed here, so the caller keeps ownership
        // of it.
        addFileToZipInternal(zos, null, file, path, name, stopHandler);
    }

    public static void addFileToZip(ZipOutputStream zos, File file, @N StopListener stopHandler, boolean addStubIfCannotRead) throws IOException {
        addFileToZipInternal(zos, null, file, null, null, stopHandler, addStubIfCannotRead, null, false);
    }

    private static void addFileToZipInternal(ZipOutputStream zos, @N byte[] buffer, File file, @N String path, @N String name, @N StopListener stopHandler, boolean addStubIfCannotRead, String[] ignoredExts, boolean putAllFilesInRootFolder) throws IOException {
        // Example: "a\\b" becomes "a/b/", so later concatenation with a name needs no separator;
        // null and "" pass through unchanged.
        path = getSanitizedPath(path);

        if (buffer == null)
            buffer = new byte[BUFFER_SIZE];

        if (file.isDirectory()) {
            // writeDirectory concatenates onto path, so null turns into ""; name is ignored for
            // directories.
            writeDirectory(zos, buffer, path == null ? "" : path, file, stopHandler, addStubIfCannotRead, ignoredExts, putAllFilesInRootFolder);
        } else {
            writeFile(zos, buffer, path, name, file, stopHandler, addStubIfCannotRead, putAllFilesInRootFolder);
        }
    }

    private static void addFileToZipInternal(ZipOutputStream zos, @N byte[] buffer, InputStream file, @N String path, @N String name, @N StopListener stopHandler) throws IOException {
        path = getSanitizedPath(path);

        if (buffer == null)
            buffer = new byte[BUFFER_SIZE];

        writeFile(zos, buffer, path, name, file, stopHandler);
    }

    private static void writeDirectory(ZipOutputStream zos, byte[] buffer, String path, File directory, StopListener stopHandler, boolean addStubIfCannotRead, String[] ignoredExts, boolean putAllFilesInRootFolder) throws IOException {
        // Only regular files become entries: no directory entries are written, so empty folders
        // vanish from the archive, and entry order follows the unspecified DirectoryStream
        // iteration order.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory.toPath())) {
            for (Path directoryPath : stream) {
                File directoryFile = directoryPath.toFile();
                if (directoryFile.isDirectory()) {
                    // Example: prefix "out/" and subfolder "sub" give "out/sub/"; prefix "" gives
                    // "sub/".
                    String targetPath = path.isEmpty() ? directoryFile.getName() + ZIP_SEPARATOR : path + directoryFile.getName() + ZIP_SEPARATOR;
                    writeDirectory(zos, buffer, targetPath, directoryFile, stopHandler, addStubIfCannotRead, ignoredExts, putAllFilesInRootFolder);
                } else {
                    if (ignoredExts != null) {
                        String fileName = directoryFile.getName();
                        boolean ignoredFile = false;
                        for (String suffix : ignoredExts) {
                            // Suffix match is case-insensitive, so ignoredExts {".LOG"} skips
                            // "app.log".
                            if (fileName.toLowerCase().endsWith(suffix.toLowerCase())) {
                                ignoredFile = true;
                                break;
                            }
                        }
                        if (ignoredFile) {
                            continue;
                        }
                    }

                    // Passing name null selects the "path plus the file's own name" case in
                    // writeFile, or just the file name when putAllFilesInRootFolder is set.
                    writeFile(zos, buffer, path, null, directoryFile, stopHandler, addStubIfCannotRead, putAllFilesInRootFolder);
                }
            }
        }
    }

    /**
     * The entry name depends on which of path and name are null, and putAllFilesInRootFolder drops
     * any folder part. Example: path "docs/", name null, file "x/a.txt" gives "docs/a.txt"; both
     * null gives "x/a.txt", or "a.txt" with the flag.
     */
    private static void writeFile(ZipOutputStream zos, byte[] buffer, @N String path, @N String name, File file, @N StopListener stopHandler, boolean addStubIfCannotRead, boolean putAllFilesInRootFolder) throws IOException {
        String finalPath = null;

        if (path == null && name == null) {
            //write file with its own path
            finalPath = putAllFilesInRootFolder ? file.getName() : file.getPath();
        } else if (path != null && name != null) {
            //write file to path with name
            finalPath = putAllFilesInRootFolder ? name : path + name;
        } else if (path == null) {
            //write file to file parent path with name
            finalPath = putAllFilesInRootFolder || file.getParent() == null ? name : file.getParent() + ZIP_SEPARATOR + name;
        } else if (name == null) {
            //write file to path with file name
            finalPath = putAllFilesInRootFolder ? file.getName() : path + file.getName();
        }

        //On windows path local separator is \, this may be not good
        finalPath = finalPath.replace("\\", ZIP_SEPARATOR);

        // The entry is opened before readability is known, so an unreadable file still produces an
        // entry, empty unless a stub is written.
        zos.putNextEntry(new ZipEntry(finalPath));

        // canRead also turns false when writeFileToZipStream gives up on a locked file.
        boolean canRead = file.canRead();
        if (canRead) {
            canRead = writeFileToZipStream(file, zos, buffer, stopHandler);
        }
        if (!canRead && addStubIfCannotRead) {
            // The stub is a localized error message naming the absolute path, stored as the
            // entry's UTF-8 content in place of the file data.
            addStubForFile(zos, file.getAbsolutePath());
        }

        // Reached only when no exception escaped; a stop or read failure propagates with the entry
        // still open.
        zos.closeEntry();
    }

    private static void addStubForFile(ZipOutputStream zos, String path) throws IOException {
        String errorMsg = LangCoreComponents.get("common.error.cannot.read.file", path);

        zos.write(errorMsg.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns true after a full copy. A failure that FileUtils.isFileLockedException classes as a
     * lock gets one retry through Files.newInputStream; a second lock failure returns false, and
     * any other IOException from either attempt propagates.
     */
    private static boolean writeFileToZipStream(File file, ZipOutputStream zos, byte[] buffer, StopListener stopHandler) throws IOException {
        try (FileChannel fileChannel = FileChannel.open(file.toPath(), StandardOpenOption.READ);
             InputStream stream = Channels.newInputStream(fileChannel)) {
            copyStreams(zos, buffer, stream, stopHandler);
        } catch (IOException exception) {
            if (!FileUtils.isFileLockedException(exception)) {
                throw exception;
            }

            //try another one way
            exception.printStackTrace();
            try (InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath()))) {
                copyStreams(zos, buffer, in, stopHandler);
            } catch (IOException exception1) {
                if (FileUtils.isFileLockedException(exception1)) {
                    exception1.printStackTrace();
                    return false;
                }
                throw exception1;
            }
        }

        return true;
    }

    /**
     * Requires name; path null gives the bare name, otherwise path, already ending in "/", plus
     * name. Unlike the File variant, the result gets no backslash replacement.
     */
    private static void writeFile(ZipOutputStream zos, byte[] buffer, @N String path, @N String name, InputStream file, @N StopListener stopHandler) throws IOException {
        String finalPath = null;

        if (path == null && name == null) {
            throw new FeatureNotSupportedException("path and name cannot be null");
        } else if (path != null && name != null) {
            //write file to path with name
            finalPath = path + name;
        } else if (path == null) {
            //write file with name only
            finalPath = name;
        } else if (name == null) {
            throw new FeatureNotSupportedException("name cannot be null");
        }

        zos.putNextEntry(new ZipEntry(finalPath));

        copyStreams(zos, buffer, file, stopHandler);

        zos.closeEntry();
    }

    /**
     * The stop check runs before every read, so a stop is noticed within one buffer (at most 1
     * MiB) and surfaces as IOException "stopped".
     */
    private static void copyStreams(ZipOutputStream zos, byte[] buffer, InputStream file, @N StopListener stopHandler) throws IOException {
        while (true) {
            if (stopHandler != null && stopHandler.isStopped()) {
                throw new IOException("stopped");
            }
            int read = file.read(buffer);
            // A blocking read into a non-empty buffer returns at least one byte or -1, so this
            // ends only at end of stream.
            if (read <= 0) {
                return;
            }
            zos.write(buffer, 0, read);
        }
    }

    /**
     * @param zipFile       файл
     * @param path          путь в файле (начиная с корня )
     * @param targetDirectory директория куда все распаковываем
     */
    public static void extractDirectory(ZipFile zipFile, String path, File targetDirectory) throws IOException {
        // A missing target directory is allowed; copyInputStreamToFile and forceMkdir create the
        // parent folders they need.
        if (targetDirectory.exists() && !targetDirectory.isDirectory()) {
            throw new IOException(LangCoreComponents.get("common.error.file.is.file", targetDirectory.getName()));
        }
        // Sanitizing makes the prefix end in "/", so "res" matches entries under "res/" but not
        // "resx/a".
        path = getSanitizedPath(path);
        Enumeration<? extends ZipEntry> allEntries = zipFile.entries();
        while (allEntries.hasMoreElements()) {
            ZipEntry entry = allEntries.nextElement();
            String entryName = entry.getName();
            // Prefix test at index 0; the length check skips the entry equal to the prefix itself,
            // the folder entry. Example: path "res/" and entry "res/img/a.png" give local path
            // "img/a.png".
            if (entryName.indexOf(path) == 0 && entryName.length() != path.length()) {
                try (InputStream stream = zipFile.getInputStream(entry)) {
                    String localFilePath = entryName.substring(path.length());
                    // Canonical paths resolve ".." parts, so an entry such as "res/../../x" fails
                    // the check below. Appending the separator also rejects a sibling folder that
                    // only shares the name prefix, and the target directory itself.
                    File targetFile = new File(targetDirectory, localFilePath);
                    //skip entries that would be written outside the target directory
                    if (!targetFile.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        // Folders are created with all parents, and file entries create theirs
                        // too, so entries may arrive in any order.
                        org.apache.commons.io.FileUtils.forceMkdir(targetFile);
                        continue;
                    }
                    org.apache.commons.io.FileUtils.copyInputStreamToFile(stream, targetFile);
                }
            }
        }
    }

    /**
     * Rejects directory entries and an existing directory as target; an existing file at
     * targetFile is overwritten.
     */
    public static void extractFile(ZipFile zipFile, ZipEntry zipEntry, File targetFile) throws IOException {
        if (zipEntry.isDirectory()) {
            throw new IOException(LangCoreComponents.get("common.error.file.is.directory", zipEntry.getName()));
        }
        if (targetFile.exists() && targetFile.isDirectory()) {
            throw new IOException(LangCoreComponents.get("common.error.file.is.directory", targetFile.getName()));
        }

        try (InputStream stream = zipFile.getInputStream(zipEntry)) {
            org.apache.commons.io.FileUtils.copyInputStreamToFile(stream, targetFile);
        }
    }

    /**
     * Returns the first entry in archive order whose name exactly equals any given name, not the
     * first name in argument order, or null when none matches. The set only speeds lookup and
     * merges duplicate names.
     */
    public static String extractZipEntryContentAsString(File file, String... entryNames) throws IOException {
        Set<String> entryNameSet = new LinkedHashSet<>(Arrays.asList(entryNames));
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
            String entryContent = null;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entryNameSet.contains(entry.getName())) {
                    entryContent = new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8);
                    in.closeEntry();
                    break;
                }

                in.closeEntry();
            }

            return entryContent;
        }
    }

    /**
     * Matches by substring and concatenates every matching entry in archive order, each decoded as
     * UTF-8 separately; returns "" when none matches. Example: "config" matches both "config.xml"
     * and "a/config/b". A call with one String binds here, not to the varargs overload.
     */
    public static String extractZipEntryContentAsString(File file, String entryName) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
            StringBuilder entryContent = new StringBuilder();
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.getName().contains(entryName)) {
                    entryContent.append(new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8));
                }

                in.closeEntry();
            }

            return entryContent.toString();
        }
    }

    /**
     * Exact name match; copies only the first matching entry into out and reports whether one was
     * found.
     */
    public static boolean extractZipEntryContentToStream(File file, String entryName, OutputStream out) throws IOException {
        boolean copied = false;
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.getName().equals(entryName)) {
                    StreamUtils.copyStream(new BufferedInputStream(in), out, null);
                    in.closeEntry();
                    copied = true;
                    break;
                }

                in.closeEntry();
            }
        }
        return copied;
    }

    /**
     * Example: "a\\b" becomes "a/b/", "x/" stays "x/"; null and "" are returned as given.
     */
    private static String getSanitizedPath(String path) {
        if (StringUtils.isNotEmpty(path)) {
            //On windows path local separator is \, this may be not good
            path = path.replace("\\", ZIP_SEPARATOR);
            if (!path.endsWith(ZIP_SEPARATOR)) {
                path += ZIP_SEPARATOR;
            }
        }
        return path;
    }
}
