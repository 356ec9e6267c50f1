/*
 * Gson TypeToken that keeps List<String> element types when parsing cached address lists.
 */
package com.melletix.k9.activity

import com.google.gson.reflect.TypeToken

class StringListType: TypeToken<List<String>>()
