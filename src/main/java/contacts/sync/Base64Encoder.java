/*
 * Encodes text or bytes as Base64 with = padding, turning each 3-byte group into four characters
 * from the A-Z, a-z, 0-9, +, / alphabet and inserting CRLF breaks into long output.
 */
package contacts.sync;

public class Base64Encoder {

	public static String encodeString(String text) {
		// getBytes uses the platform default charset, so the result for non-ASCII text depends on
		// the device setting.
		return encodeBytes(text.getBytes());
	}

	public static String encodeBytes(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		// Covers whole 3-byte groups only; with 7 bytes it runs while i < 6 and leaves i at 6 for
		// the tail below.
		while (i < bytes.length - bytes.length % 3) {
			buffer
					.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
							.charAt((byte) (bytes[i] >> 2 & 0x3F)));
			buffer
					.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
							.charAt((byte) (((bytes[i] & 0x3) << 4) + (bytes[(i + 1)] >> 4 & 0xF))));
			buffer
					.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
							.charAt((byte) (((bytes[(i + 1)] & 0xF) << 2) + (bytes[(i + 2)] >> 6 & 0x3))));
			buffer
					.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
							.charAt((byte) (bytes[(i + 2)] & 0x3F)));
			// Because i steps by 3, the first CRLF follows the group at i = 54 (76 characters) and
			// later ones come every 56 groups (224 characters).
			if ((i + 2) % 56 == 0)
				buffer.append("\r\n");
			i += 3;
		}
		// A 2-byte tail gives three characters plus =, and a 1-byte tail two plus ==.
		if (bytes.length % 3 != 0)
			if (bytes.length % 3 == 2) {
				buffer
						.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
								.charAt((byte) (bytes[i] >> 2 & 0x3F)));
				buffer
						.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
								.charAt((byte) (((bytes[i] & 0x3) << 4) + (bytes[(i + 1)] >> 4 & 0xF))));
				buffer
						.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
								.charAt((byte) ((bytes[(i + 1)] & 0xF) << 2)));
				buffer.append("=");
			} else if (bytes.length % 3 == 1) {
				buffer
						.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
								.charAt((byte) (bytes[i] >> 2 & 0x3F)));
				buffer
						.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
								.charAt((byte) ((bytes[i] & 0x3) << 4)));
				buffer.append("==");
			}

		return buffer.toString();
	}
}
