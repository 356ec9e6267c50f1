/*
 * Checked exception with only the implicit no-argument constructor, so it carries no message or
 * cause.
 */
package com.belverex;

public class MessagingException extends Exception {
}
