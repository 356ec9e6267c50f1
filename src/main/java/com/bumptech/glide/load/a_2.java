/*
 * Asks each header parser in list order for an image's orientation or type and returns the first
 * definite answer, or -1 or UNKNOWN when no parser gives one. The public methods take an
 * InputStream, a ByteBuffer or a ParcelFileDescriptorRewinder. Each wraps its source in an f_2 or
 * g_2 callback that queries one parser and then, in a finally block, puts the source back at its
 * start. That way every parser reads from the same position. The looping and the early return live
 * in c and g.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.c0_2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.BufferPool;

public final class a_2 {

	/**
	 * Returns the first result other than -1. An empty list, or every parser answering -1, yields
	 * -1. An IOException from any callback stops the loop and propagates.
	 */
	private static int c(List<ImageHeaderParser> parsers,
			f_2 reader) throws IOException {
		for (int i = 0, size = parsers.size(); i < size; i++) {
			final int orientation = reader
					.a(parsers.get(i));
			if (orientation != -1) {
				return orientation;
			}
		}

		return -1;
	}

	/**
	 * Works the same way as c but for image types. UNKNOWN is the "no answer" value, so an empty
	 * list yields UNKNOWN.
	 */
	private static ImageHeaderParser.ImageType g(List<ImageHeaderParser> parsers,
			g_2 reader) throws IOException {

		for (int i = 0, size = parsers.size(); i < size; i++) {
			final ImageHeaderParser.ImageType type = reader.a(parsers.get(i));
			if (type != ImageHeaderParser.ImageType.UNKNOWN) {
				return type;
			}
		}

		return ImageHeaderParser.ImageType.UNKNOWN;
	}

	public static int b(List<ImageHeaderParser> parsers,
			InputStream is, BufferPool byteArrayPool) throws IOException {
		// A null stream returns -1 without consulting any parser.
		if (is == null) {
			return -1;
		}

		// A stream without mark support is replaced by a c0_2 wrapper built with the pool, so the
		// mark and reset calls below go to the wrapper.
		if (!is.markSupported()) {
			is = new c0_2(is, byteArrayPool);
		}
		final InputStream markedIs = is;
		// Allow up to 5 MB to be read before the stream is reset.
		markedIs.mark(5242880);
		return c(parsers,
				new f_2() {
					@Override
					public int a(
							ImageHeaderParser parser) throws IOException {
						try {
							return parser.getOrientation(markedIs, byteArrayPool);
						} finally {
							// Resets even when the parser throws. The next parser then starts at
							// the marked position, and the exception still propagates.
							markedIs.reset();
						}
					}
				});
	}

	public static ImageHeaderParser.ImageType e(
			List<ImageHeaderParser> parsers, InputStream is,
			BufferPool byteArrayPool) throws IOException {
		if (is == null) {
			return ImageHeaderParser.ImageType.UNKNOWN;
		}

		if (!is.markSupported()) {
			is = new c0_2(is, byteArrayPool);
		}
		final InputStream markedIs = is;
		// Allow up to 5 MB to be read before the stream is reset.
		markedIs.mark(5242880);
		return g(parsers,
				new g_2() {
					@Override
					public ImageHeaderParser.ImageType a(
							ImageHeaderParser parser) throws IOException {
						try {
							return parser.getType(markedIs);
						} finally {
							markedIs.reset();
						}
					}
				});
	}

	public static ImageHeaderParser.ImageType f(
			List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer)
					throws IOException {
		if (byteBuffer == null) {
			return ImageHeaderParser.ImageType.UNKNOWN;
		}

		// Records the caller's position so that every parser, and the caller afterwards, sees the
		// buffer from the same start.
		final int start = byteBuffer.position();
		return g(parsers,
				new g_2() {
					@Override
					public ImageHeaderParser.ImageType a(
							ImageHeaderParser parser) throws IOException {
						try {
							return parser.getType(byteBuffer);
						} finally {
							byteBuffer.position(start);
						}
					}
				});
	}

	/**
	 * Gives each parser a new FileInputStream over the descriptor, obtained after a rewind, so no
	 * shared mark is needed. The stream is closed afterwards and the descriptor is rewound again.
	 */
	public static int a(
			List<ImageHeaderParser> parsers,
			final ParcelFileDescriptorRewinder rewinder, final BufferPool byteArrayPool)
					throws IOException {
		return c(parsers,
				new f_2() {
					@Override
					public int a(
							ImageHeaderParser parser) throws IOException {
						InputStream is = null;
						try {
							is =
									new c0_2(
											new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
											byteArrayPool);

							return parser.getOrientation(is, byteArrayPool);
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									// Close failures are ignored.
								}
							}

							// Leaves the descriptor rewound for the next parser or for the caller.
							rewinder.rewindAndGet();
						}
					}
				});
	}

	public static ImageHeaderParser.ImageType d(
			List<ImageHeaderParser> parsers,
			final ParcelFileDescriptorRewinder rewinder, final BufferPool byteArrayPool)
					throws IOException {
		return g(parsers,
				new g_2() {
					@Override
					public ImageHeaderParser.ImageType a(
							ImageHeaderParser parser) throws IOException {
						InputStream is = null;
						try {
							is =
									new c0_2(
											new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
											byteArrayPool);

							return parser.getType(is);
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									// Close failures are ignored.
								}
							}

							rewinder.rewindAndGet();
						}
					}
				});
	}

	/**
	 * One call asks one parser for an orientation and returns -1 for no answer.
	 */
	private interface f_2 {
		int a(ImageHeaderParser parser)
				throws IOException;
	}

	/**
	 * One call asks one parser for a type and returns UNKNOWN for no answer.
	 */
	private interface g_2 {
		ImageHeaderParser.ImageType a(ImageHeaderParser parser)
				throws IOException;
	}
}
