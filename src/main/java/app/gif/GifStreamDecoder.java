/*
 * Adapts a GIF decoder that works on a ByteBuffer so that it takes an InputStream, for use as a
 * Glide ResourceDecoder. handles checks the options and reads the stream header with the given
 * parsers. decode reads the whole stream into memory, wraps the bytes in a ByteBuffer and passes
 * them, with the requested size and options, to the wrapped decoder.
 */
package app.gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;

public class GifStreamDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    private static final String TAG = "StreamGifDecoder";

    private final List<ImageHeaderParser> parsers;
    private final ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder;
    private final ArrayPool bitmapPool;

    public GifStreamDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder, ArrayPool bitmapPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
    }

    /**
     * Copies the stream in 16 KiB chunks until read returns -1. An IOException is logged at warn
     * level when that level is enabled and becomes a null return, so the caller must check for
     * null.
     */
    private static byte[] readStream(InputStream is) {
        ByteArrayOutputStream byteArrayPool = new ByteArrayOutputStream(16384);
        byte[] buf = new byte[16384];
        try {
            int read;
            while ((read = is.read(buf)) != -1) {
                byteArrayPool.write(buf, 0, read);
            }
            byteArrayPool.flush();
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Error reading data from stream", e);
            }
            return null;
        }
        return byteArrayPool.toByteArray();
    }

    @Override
    public Resource<GifDrawable> decode(InputStream is, int width, int height, Options options) throws IOException {
        byte[] data = readStream(is);
        // A read failure makes decode return null instead of throwing; the wrapped decoder is
        // never called in that case.
        if (data == null) return null;
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return gifDecoder.decode(byteBuffer, width, height, options);
    }

    @Override
    public boolean handles(InputStream is, Options options) throws IOException {
        // With animation disabled, this decoder declines every stream without reading any header
        // bytes.
        if (options.get(GifOptions.DISABLE_ANIMATION)) return false;
        ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(parsers, is, bitmapPool);
        return type == ImageHeaderParser.ImageType.GIF;
    }
}
