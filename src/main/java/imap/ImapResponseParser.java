package imap;

/** Reads IMAP responses: here, which command a response answers. */
public class ImapResponseParser {

    /** True when token is the command word command, in any case. */
    public static boolean isCommand(Object token, String command) {
        return token instanceof String && ((String) token).equalsIgnoreCase(command);
    }
}
