package app.gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import app.gif.c_2;
import app.gif.i_2;

/**
 * Accepts InputStream input for GIFs by buffering the whole stream and passing the bytes to the
 * ByteBuffer decoder given at construction.
 */
public class GifStreamDecoder implements v3.i_2<InputStream, c_2> {
    private static final String TAG = "StreamGifDecoder";

    private final List<ImageHeaderParser> parsers;
    private final v3.i_2<ByteBuffer, c_2> gifDecoder;
    private final y3.b_2 bitmapPool;

    public GifStreamDecoder(List<ImageHeaderParser> parsers, v3.i_2<ByteBuffer, c_2> gifDecoder, y3.b_2 bitmapPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
    }

    /**
     * Reads until end of stream in 16384-byte chunks. On an IOException it logs only if WARN is
     * loggable and returns null rather than throwing, so callers must check.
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
    public x3.c_2<c_2> a(InputStream is, int width, int height, v3.g_2 options) throws IOException {
        byte[] data = readStream(is);
        if (data == null) return null;
        // wrap shares the array without copying it.
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return gifDecoder.a(byteBuffer, width, height, options);
    }

    @Override
    public boolean b(InputStream is, v3.g_2 options) throws IOException {
        // While this option is set, the stream is refused before its header is read.
        if (options.c(i_2.b)) return false;
        ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(parsers, is, bitmapPool);
        // Any other detected type returns false, and so does an unknown type.
        return type == ImageHeaderParser.ImageType.GIF;
    }
}
