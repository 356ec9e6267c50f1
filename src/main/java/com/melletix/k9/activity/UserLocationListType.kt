/*
 * Gson TypeToken that keeps UserLocationPojo element types when parsing location results.
 */
package com.melletix.k9.activity

import com.melletix.k9.utility.pojo.UserLocationPojo
import com.google.gson.reflect.TypeToken

class UserLocationListType : TypeToken<List<UserLocationPojo>>()
