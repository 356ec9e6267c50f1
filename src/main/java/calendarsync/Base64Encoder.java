/*
 * Converts bytes to standard Base64 text, turning each three input bytes into four alphabet
 * characters, adding a CRLF after every 76 output characters and padding a one- or two-byte
 * remainder with "=". encodeString passes its string's bytes, in the platform default charset, to
 * encodeBytes.
 */
package calendarsync;

public class Base64Encoder
{
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static String encodeBytes(byte[] bytes)
    {
        StringBuffer buffer = new StringBuffer();
        int j = 0;
        byte b;
        int i=0;

        // i counts processed bytes and j indexes them; both step by 3, so after the loop j points
        // at the leftover bytes. For "Man" (0x4D 0x61 0x6E) the 6-bit values are 19, 22, 5 and 46,
        // giving "TWFu".
        for (i=0; i<bytes.length - bytes.length % 3;j+=3)
        {
            buffer.append(ALPHABET.charAt((byte)(0x3F & bytes[j] >> 2)));
            b = (byte) (16 * (0x3 & bytes[j]) + (byte)(0xF & bytes[(j + 1)] >> 4));
            buffer.append(ALPHABET.charAt(b));
            b = (byte) (4 * (0xF & bytes[(j + 1)]) + (byte)(0x3 & bytes[(j + 2)] >> 6));
            buffer.append(ALPHABET.charAt(b));
            buffer.append(ALPHABET.charAt((byte)(0x3F & bytes[(j + 2)])));
            // j+3 is a multiple of 57 after every 19 groups, so a CRLF follows every 76 characters.
            if ((j + 3) % 57 == 0)
                buffer.append("\r\n");
            i += 3;
        }
        // The leftover bits are zero-filled, so "Ma" gives "TWE=" and "M" gives "TQ==". Empty
        // input gives an empty string.
        if (bytes.length % 3 != 0)
        {
            if (bytes.length % 3 == 2)
            {
                buffer.append(ALPHABET.charAt((byte)(0x3F & bytes[j] >> 2)));
                b = (byte)(16 *(0x3 & bytes[j]) + (byte)(0xF & bytes[(j + 1)] >> 4));
                buffer.append(ALPHABET.charAt(b));
                buffer.append(ALPHABET.charAt((byte)(4 * (0xF & bytes[(j + 1)]))));
                buffer.append("=");
            }
            else if (bytes.length % 3 == 1)
            {
                buffer.append(ALPHABET.charAt((byte)(0x3F & bytes[j] >> 2)));
                buffer.append(ALPHABET.charAt((byte)(16 * (0x3 & bytes[j]))));
                buffer.append("==");
            }
        }
        return buffer.toString();
    }

    public static String encodeString(String text)
    {
        return encodeBytes(text.getBytes());
    }
}
