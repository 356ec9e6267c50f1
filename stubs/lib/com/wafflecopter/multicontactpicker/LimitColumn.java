/*
 * Stand-in for com.wafflecopter.multicontactpicker.LimitColumn (the MultiContactPicker library,
 * served only from JitPack): which column the picker's contacts must have.
 */
package com.wafflecopter.multicontactpicker;

public enum LimitColumn {
    NONE, EMAIL, PHONE
}
