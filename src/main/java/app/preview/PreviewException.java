/*
 * Checked exception with a message, which PreviewLoader turns into an ERROR preview.
 */
package app.preview;

class PreviewException extends Exception {
    public PreviewException(String s) {

        super(s);
    }

}
