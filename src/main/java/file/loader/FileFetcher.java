package file.loader;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

/**
 * Resource that holds a file.
 */
public class FileFetcher extends SimpleResource<File> {
  /**
   * Passes the file straight to SimpleResource and adds nothing of its own.
   */
  public FileFetcher(File file) {
    super(file);
  }
}
