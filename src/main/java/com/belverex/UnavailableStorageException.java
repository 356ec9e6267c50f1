/*
 * MessagingException subtype with no message or cause; a catch of MessagingException also catches
 * it.
 */
package com.belverex;

public class UnavailableStorageException extends MessagingException {
}
