/*
 * Extends lt with eight methods, including writing to a cr or an OutputStream and returning an st,
 * an sq or a byte array.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.io.IOException;
import java.io.OutputStream;

public interface kt extends lt {
    int d();

    jt e();

    void f(cr codedOutputStream) throws IOException;

    void g(OutputStream outputStream) throws IOException;

    jt h();

    st<? extends kt> i();

    sq q();

    byte[] v();
}
