package file.loader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

/**
 * Wraps a file in a resource; every file is accepted.
 */
public class FileLoader implements ResourceDecoder<File, File> {
  /**
   * Width, height and options are ignored; the file is wrapped as given, even if it does not
   * exist.
   */
  @Override
  public Resource<File> decode(File model, int width, int height, Options options) {
    return new FileFetcher(model);
  }

  @Override
  public boolean handles(File model, Options options) {
    return true;
  }
}
