/*
 * Turns untagged LIST or LSUB responses into entries that hold the attribute flags, the hierarchy
 * delimiter and the mailbox name. parseList and parseLsub pass their command name to
 * parseResponses, which calls parseEntry for each response. parseEntry checks the response's shape
 * and gets the flags from parseAttributes. Any response with the wrong command or shape is dropped
 * without error, so the result holds only the entries that parsed.
 */
package imap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Encapsulates the parsed result of a single folder LSUB or LIST command.
 *
 * The response holds a list of flags, the hierarchy delimiter string (or nil) and the mailbox name
 * string.  For example:
 *    * LSUB () "." INBOX
 */
class FolderListEntry {
    private final List<String> attributes;
    private final String delimiter;
    private final String name;

    private FolderListEntry(List<String> attributes, String delimiter, String name) {
        // Wrapping the list as unmodifiable means callers can read the attributes only through
        // hasAttribute, and can't change them.
        this.attributes = Collections.unmodifiableList(attributes);
        this.delimiter = delimiter;
        this.name = name;
    }

    private static List<String> parseAttributes(ImapResponse response) {
        ImapList attributesList = response.getList(1);
        List<String> attributes = new ArrayList<>(attributesList.size());
        for (Object attribute : attributesList) {
            // Any element that is not a string, such as a nested list, rejects the whole entry,
            // not just that flag.
            if (!(attribute instanceof String)) {
                return null;
            }
            attributes.add((String) attribute);
        }
        return attributes;
    }

    private static List<FolderListEntry> parseResponses(List<ImapResponse> list, String command) {
        List<FolderListEntry> folders = new ArrayList<>();
        for (ImapResponse item : list) {
            FolderListEntry entry = parseEntry(item, command);
            if (entry != null) {
                folders.add(entry);
            }
        }
        // An empty input, or one where nothing parses, gives an empty unmodifiable list, never
        // null.
        return Collections.unmodifiableList(folders);
    }

    public static List<FolderListEntry> parseList(List<ImapResponse> list) {
        return parseResponses(list, "LIST");
    }

    public static List<FolderListEntry> parseLsub(List<ImapResponse> list) {
        return parseResponses(list, "LSUB");
    }

    private static FolderListEntry parseEntry(ImapResponse response, String command) {
        // An entry needs four items: the command, the attribute list, the delimiter and the name.
        // For example, * LSUB () "." INBOX parses to LSUB, an empty list, "." and INBOX.
        if (response.size() < 4) {
            return null;
        }

        if (!ImapResponseParser.isCommand(response.get(0), command)) {
            return null;
        }

        List<String> attributes = parseAttributes(response);
        if (attributes == null) {
            return null;
        }

        String delimiter = response.getString(2);
        // A null delimiter, from NIL, is accepted. Otherwise it must be exactly one character, so
        // "." passes and ".." is rejected.
        if (delimiter != null && delimiter.length() != 1) {
            return null;
        }

        String name = response.getString(3);
        return new FolderListEntry(attributes, delimiter, name);
    }

    public boolean hasAttribute(String attribute) {
        // The match ignores case, so asking for \Noselect also finds \noselect.
        for (String candidate : attributes) {
            if (candidate.equalsIgnoreCase(attribute)) {
                return true;
            }
        }

        return false;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public String getName() {
        return name;
    }
}
