package com.dravitia;

/**
 * Checked exception with no state of its own beyond Exception.
 */
public
class
MessagingException
extends
Exception
{


}
