package com.dravitia;

/**
 * Unchecked exception with no state of its own; callers catch it around calls that declare none.
 */
public
class
MessagingException
extends
RuntimeException
{


}
