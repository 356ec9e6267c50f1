package file.loader;

import d4.m_2;

import java.io.File;

/**
 * Resource that holds a file.
 */
public class FileFetcher extends m_2<File> {
  /**
   * Passes the file straight to m_2 and adds nothing of its own.
   */
  public FileFetcher(File file) {
    super(file);
  }
}
