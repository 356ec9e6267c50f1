/*
 * Reads a whole file into memory in one call, so the file's size sets the memory used.
 */
package fileio;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A file's whole content. */
public class FileBytes {
    public static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
