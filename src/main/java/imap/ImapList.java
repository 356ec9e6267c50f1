package imap;

import java.util.ArrayList;

/** A parenthesized IMAP list: strings, nested lists, and null for NIL. */
public class ImapList extends ArrayList<Object> {

    public ImapList getList(int index) {
        return (ImapList) get(index);
    }

    public boolean isList(int index) {
        return index < size() && get(index) instanceof ImapList;
    }

    public String getString(int index) {
        return (String) get(index);
    }

    public boolean isString(int index) {
        return index < size() && get(index) instanceof String;
    }
}
