package text;

/** Text helpers for names typed by the user and messages sent by the server. */
public class ScriptNames {

    /** How many times part occurs in text, without overlaps ("a  b", " " gives 2). */
    public static int countOccurrences(String text, String part) {
        if (text == null || part == null || part.isEmpty()) {
            return 0;
        }
        int count = 0;
        int index = 0;
        while ((index = text.indexOf(part, index)) != -1) {
            count++;
            index += part.length();
        }
        return count;
    }

    /** The text with its runs of white space made one space and its ends trimmed; "" for null. */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return text.trim().replaceAll("\\s+", " ");
    }
}
