/*
 * Reads the prefix and hierarchy delimiter of the first personal namespace from a NAMESPACE reply.
 * parseNamespace tries each response in order and returns the first one that parseNamespaceEntry
 * accepts. It returns null when none is accepted.
 */
package imap;

import java.util.List;

/**
 * Encapsulates the parsed result of a NAMESPACE command.
 */
class NamespaceEntry {
    private String prefix;
    private String delimiter;

    private NamespaceEntry(String prefix, String delimiter) {
        this.prefix = prefix;
        this.delimiter = delimiter;
    }

    public static NamespaceEntry parseNamespace( List< ImapResponse > namespaceResponses ) {
        for ( ImapResponse response : namespaceResponses ) {
            final NamespaceEntry namespaceEntry = parseNamespaceEntry( response );

            if ( namespaceEntry != null ) {
                return namespaceEntry;
            }
        }

        // no NAMESPACE responses in the reply.
        return null;
    }

    static NamespaceEntry parseNamespaceEntry( ImapResponse response ) {
        // Four items are needed: the command and the personal, other users' and shared namespace
        // lists. For example, * NAMESPACE (("" "/")) NIL NIL gives the prefix "" and the delimiter
        // "/".
        if ( response.size() < 4 ){
            return null;
        }

        if ( !ImapResponseParser.isCommand( response.get( 0 ), "NAMESPACE" ) ){
            return null;
        }

        final boolean isList = response.isList( 1 );
        if ( !isList ){
            return null;
        }

        final ImapList bigImapList = response.getList( 1 );

        final boolean isList1 = bigImapList.isList( 0 );
        if ( !isList1 ){
            return null;
        }

        final ImapList personalList = bigImapList.getList( 0 );
        // Only the first personal namespace is used, and both its prefix and its delimiter must be
        // strings or the response is skipped.
        if ( !personalList.isString( 0 ) || !personalList.isString( 1 ) ){
            return null;
        }

        final String name = personalList.getString( 0 );
        final String delimiter = personalList.getString( 1 );

        return new NamespaceEntry( name, delimiter );
    }

    public String getDelimiter() {
        return delimiter;
    }

    public String getPrefix() {
        return prefix;
    }
}
