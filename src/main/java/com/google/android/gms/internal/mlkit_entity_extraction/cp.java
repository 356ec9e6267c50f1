/*
 * Linked node. The no-argument constructor hands the new node and the current thread to dp.f.b,
 * while the shared c, built with the boolean constructor, sets neither field.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

final class cp {
  static final cp c = new cp(false);
  volatile Thread a;
  volatile cp b;

  cp() {
    dp.f.b(this, Thread.currentThread());
  }

  cp(boolean z) {
  }
}
