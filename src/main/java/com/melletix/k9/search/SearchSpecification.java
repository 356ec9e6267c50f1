package com.melletix.k9.search;

import android.os.Parcelable;

/** A search over the local messages: its fields and the ways a value is matched. */
public interface SearchSpecification extends Parcelable {

    /** The message field a condition looks at. */
    enum SearchField {
        SUBJECT,
        SENDER,
        FOLDER,
    }

    /** How a condition's value is compared with the field. */
    enum Attribute {
        CONTAINS,
        NOT_CONTAINS,
        EQUALS,
        NOT_EQUALS,
        STARTSWITH,
        NOT_STARTSWITH,
        ENDSWITH,
        NOT_ENDSWITH,
    }
}
