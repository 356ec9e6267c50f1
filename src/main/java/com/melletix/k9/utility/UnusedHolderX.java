/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.melletix.k9.utility;

public final class UnusedHolderX {

}
