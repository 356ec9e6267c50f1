/*
 * Adds no members; any catch of MessagingException also catches it.
 */
package com.dravitia;

public
class
UnavailableStorageException
extends
MessagingException
{

}
