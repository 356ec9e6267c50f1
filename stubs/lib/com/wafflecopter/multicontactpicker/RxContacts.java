/*
 * Stand-in for com.wafflecopter.multicontactpicker.RxContacts (the MultiContactPicker library,
 * served only from JitPack): only its PhoneNumber type, which the picker's results hold.
 */
package com.wafflecopter.multicontactpicker;

import java.io.Serializable;

public class RxContacts {
    public static class PhoneNumber implements Serializable {
        private final String number;

        public PhoneNumber(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }
}
