package image.transcode;

import java.nio.ByteBuffer;

import app.gif.GifDrawable;
import bytes.SimpleResource;
import engine.cache.Resource;
import util.ByteBufferUtil;
import load.Options;

/**
 * Returns the gif's existing buffer as bytes without re-encoding. The input resource is left
 * unrecycled.
 */
public class GifBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
  @Override
  public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode, Options options) {
    GifDrawable gifData = toTranscode.get();
    ByteBuffer byteBuffer = gifData.getBuffer();
    return new SimpleResource(ByteBufferUtil.toBytes(byteBuffer));
  }
}
