/*
 * Formats numbers as grouped decimal strings.
 */
package formatting;

import java.text.DecimalFormat;

public class NumberFormatter {

    /**
     * DecimalFormat groups by the last interval in the pattern, so 1234567.891 formats as
     * "1,234,567.89", rounding half-even.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#,##,##,##,##,##0.00");
    private static final DecimalFormat wholeNumberFormat = new DecimalFormat("#,##,##,##,##,##0");

    public static String formatDouble(double amount) {
        return decimalFormat.format(amount);
    }

    /**
     * Throws NumberFormatException for non-numeric text, and "2.5" rounds half-even to "2".
     */
    public static String formatNumeric(String match) {
        return wholeNumberFormat.format(Double.parseDouble(match));
    }
}
