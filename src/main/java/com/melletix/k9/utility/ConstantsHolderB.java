/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.melletix.k9.utility;

public final class ConstantsHolderB {
}
