package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

/** The saved home location of attendance marking, stored as JSON per account: the same fields as an office's. */
@Keep
public class AttendanceHomeAddressData extends AttendanceOfficeAddressData {
}
