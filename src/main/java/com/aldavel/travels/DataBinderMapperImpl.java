/*
 * Declares a data-binding mapper whose layout-id lookup table is created empty, with capacity
 * zero.
 */
package com.aldavel.travels;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
  
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(0);
}
