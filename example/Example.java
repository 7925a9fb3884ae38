/*
 * Runs the utilities once: copies 512 KB of zeros between in-memory streams printing each progress
 * value, fills a temp folder with a text file and a nested copy of those bytes, zips the folder,
 * prints each entry name read back, then prints the archive size and 5,400,000 ms as readable
 * text.
 */
import com.company.product.services.core.progress.ProgressListener;
import com.company.product.utils.RenderingUtils;
import com.company.product.utils.StreamUtils;
import com.company.product.utils.zip.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipOutputStream;

public class Example {

    public static void main(String[] args) throws Exception {
        byte[] data = new byte[512 * 1024];
        ProgressListener progress = ProgressListener.create(value -> System.out.println("copied " + value + "%"));
        StreamUtils.copyStream(new ByteArrayInputStream(data), new ByteArrayOutputStream(), progress);

        Path folder = Files.createTempDirectory("example");
        Files.writeString(folder.resolve("notes.txt"), "hello");
        Files.createDirectory(folder.resolve("sub"));
        Files.write(folder.resolve("sub").resolve("data.bin"), data);
        // The archive goes beside the folder, never inside it, so it cannot end up zipping itself;
        // a folder named exampleX gives exampleX.zip.
        File zip = folder.resolveSibling(folder.getFileName() + ".zip").toFile();
        try (ZipOutputStream zos = ZipUtils.create(zip)) {
            ZipUtils.addFileToZip(zos, folder.toFile(), "example", null, null, false);
        }
        ZipUtils.processAllEntries(zip, (in, entry) -> System.out.println("entry " + entry.getName()));

        System.out.println("size " + RenderingUtils.prettyBytes(zip.length()));
        System.out.println("duration " + RenderingUtils.prettyMilliseconds(5_400_000L));
    }
}
