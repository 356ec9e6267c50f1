/*
 * Stand-in for com.wafflecopter.multicontactpicker.ContactResult (the MultiContactPicker library,
 * served only from JitPack): one picked contact, its name, e-mail addresses and phone numbers.
 */
package com.wafflecopter.multicontactpicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactResult implements Serializable {
    private final String displayName;
    private final List<String> emails = new ArrayList<>();
    private final List<RxContacts.PhoneNumber> phoneNumbers = new ArrayList<>();

    public ContactResult(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getEmails() {
        return emails;
    }

    public List<RxContacts.PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}
