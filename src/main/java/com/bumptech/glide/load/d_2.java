package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * A collection of static utility methods to deal with the some of the most common image types within Glide.
 */
public final class d_2
{

	/**
	 * Agnostically tries to get the orientation from the given stream by looping over all given
	 * parsers.
	 *
	 * @param parsers A not null list of parsers to use to try and read the orientation.
	 * @param is      An {@link java.io.InputStream} to parse the orientation from. Must not be shared.
	 * @param byteArrayPool A pool for bytes arrays used to buffer data.
	 */
	public static int a(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool)
		throws IOException {
		if (is == null) {
			return -1;
		}

		if (!is.markSupported()) {
			is = new RecyclableBufferedInputStream(is, byteArrayPool);
		}

		// The read limit of 5242880 bytes (5 MiB) is how far a parser may read before reset() can
		// no longer rewind to this mark.
		is.mark(5242880);


		for (int i = 0, size = parsers.size(); i < size; i++) {
			ImageHeaderParser parser = parsers.get(i);
			int orientation = -1;

			// reset() sits in finally so that the stream is rewound even if a parser throws. The
			// next parser, or the caller, then starts from the marked position.
			try {
				orientation = parser.getOrientation(is, byteArrayPool);
			}
			finally {
				is.reset();
			}


			// The first parser to return something other than -1 wins, and later parsers are not
			// tried. An empty list gives -1.
			if (orientation != -1) {
				return orientation;
			}
		}

		return -1;
	}


	/**
	 * Agnostically tries to get the image type from the given stream by looping over all given
	 * parsers.
	 *
	 * @param parsers A not null list of parsers to use to try and read the image type.
	 * @param is      An {@link java.io.InputStream} to parse the image type from. Must not be shared.
	 * @param byteArrayPool A pool for bytes arrays used to buffer data.
	 */
	public static ImageType b(List<ImageHeaderParser> parsers,
																							 InputStream is, ArrayPool byteArrayPool) throws IOException {
		if (is == null) {
			return ImageType.UNKNOWN;
		}

		if (!is.markSupported()) {
			is = new RecyclableBufferedInputStream(is, byteArrayPool);
		}

		is.mark(5242880);

		for (int i = 0, size = parsers.size(); i < size; i++) {
			ImageHeaderParser parser = parsers.get(i);

			ImageType type;
			try {
				type = parser.getType(is);
			}
			finally {
				is.reset();
			}


			// Parsers are tried in list order, and the first type that is not UNKNOWN is returned.
			// With an empty list, or if no parser recognizes the data, the result is UNKNOWN.
			if (type != ImageType.UNKNOWN) {
				return type;
			}
		}

		return ImageType.UNKNOWN;
	}
}
