/*
 * Handles the extra field set nr<wr> carried by vr messages. It detects vr instances, exposes or
 * prepares their zzb set, parses values into the set from an xt reader or an sq byte string, and
 * writes stored entries out. Values read by e are converted by field-type ordinal, and
 * message-typed values are combined with any existing entry before being stored. Every entry is
 * written under field number 38 using the writer call that matches its descriptor's type.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

final class kr extends jr<wr> {
    @Override
    final boolean j(kt message) {
        // Only vr instances carry the zzb set that the other methods cast to.
        return message instanceof vr;
    }

    @Override
    final nr<wr> b(Object obj) {
        return ((vr) obj).zzb;
    }

    @Override
    final void f(Object obj) {
        ((vr) obj).zzb.h();
    }

    @Override
    final nr<wr> c(Object obj) {
        // Unlike b, which returns zzb directly, this method goes through H() on the message.
        return ((vr) obj).H();
    }

    @Override
    final Object d(ir registry, kt message, int fieldNumber) {
        return registry.c(message, fieldNumber);
    }

    @Override
    final void g(xt reader, Object obj, ir registry, nr<wr> fieldSet) {
        xr extensionEntry = (xr) obj;
        // The reader parses a value of the same class as the entry's c instance, and the result is
        // stored under the entry's descriptor d.
        obj = reader.L(extensionEntry.c.getClass(), registry);
        fieldSet.j(extensionEntry.d, obj);
    }

    @Override
    final void h(sq byteString, Object obj, ir registry, nr<wr> fieldSet) throws zzbff {
        xr extensionEntry = (xr) obj;
        // Calling G with code 5 on the entry's c instance returns a fresh sr, just as case 4 does
        // in the message types here, and its r() supplies the message that is filled below.
        kt message = ((sr) ((yr) extensionEntry.c).G(5, null, null)).r();
        int size = byteString.f();
        byte[] bytes;
        // An empty byte string skips the copy and uses the shared js.d array rather than
        // allocating a new one.
        if (size == 0) {
            bytes = js.d;
        } else {
            bytes = new byte[size];
            byteString.g(bytes, 0, 0, size);
        }
        ByteBuffer wrap = ByteBuffer.wrap(bytes);
        if (wrap.hasArray()) {
            // The message is parsed from the array-backed buffer by the schema ut.a() returns for
            // its class, then stored under descriptor d.
            xt byteBufferReader = new dq(wrap, true);
            ut.a().b(message.getClass()).h(message, byteBufferReader, registry);
            fieldSet.j(extensionEntry.d, message);
            // Parsing must leave a() at Integer.MAX_VALUE; any other value throws zzbff.b(), after
            // the message has already been put into the set.
            if (byteBufferReader.a() != Integer.MAX_VALUE) {
                throw zzbff.b();
            }
            return;
        }
        throw new IllegalArgumentException("Direct buffers not yet supported");
    }

    @Override
    final int a(Map.Entry<?, ?> entry) {
        wr fieldDescriptor = (wr) entry.getKey();
        return 38;
    }

    @Override
    final void i(iv fieldWriter, Map.Entry<?, ?> entry) throws IOException {
        wr fieldDescriptor = (wr) entry.getKey();
        fv doubleType = fv.DOUBLE;
        // The descriptor's type ordinal selects the writer method: ordinals 0 to 17 each map to
        // one call, with 4 and 13 both using q on an int, and any other ordinal writes nothing.
        switch (fieldDescriptor.b.ordinal()) {
            case 0:
                fieldWriter.s(38, ((Double) entry.getValue()).doubleValue());
                return;
            case 1:
                fieldWriter.w(38, ((Float) entry.getValue()).floatValue());
                return;
            case 2:
                fieldWriter.h(38, ((Long) entry.getValue()).longValue());
                return;
            case 3:
                fieldWriter.r(38, ((Long) entry.getValue()).longValue());
                return;
            case 4:
                fieldWriter.q(38, ((Integer) entry.getValue()).intValue());
                return;
            case 5:
                fieldWriter.H(38, ((Long) entry.getValue()).longValue());
                return;
            case 6:
                fieldWriter.d(38, ((Integer) entry.getValue()).intValue());
                return;
            case 7:
                fieldWriter.e(38, ((Boolean) entry.getValue()).booleanValue());
                return;
            case 8:
                fieldWriter.p(38, (String) entry.getValue());
                return;
            case 9:
                // Ordinals 9 and 10 pass the value together with the schema that ut.a() returns
                // for its runtime class.
                fieldWriter.f(38, entry.getValue(), ut.a().b(entry.getValue().getClass()));
                return;
            case 10:
                fieldWriter.J(38, entry.getValue(), ut.a().b(entry.getValue().getClass()));
                return;
            case 11:
                fieldWriter.n(38, (sq) entry.getValue());
                return;
            case 12:
                fieldWriter.F(38, ((Integer) entry.getValue()).intValue());
                return;
            case 13:
                fieldWriter.q(38, ((Integer) entry.getValue()).intValue());
                return;
            case 14:
                fieldWriter.j(38, ((Integer) entry.getValue()).intValue());
                return;
            case 15:
                fieldWriter.g(38, ((Long) entry.getValue()).longValue());
                return;
            case 16:
                fieldWriter.L(38, ((Integer) entry.getValue()).intValue());
                return;
            case 17:
                fieldWriter.B(38, ((Long) entry.getValue()).longValue());
                return;
            default:
                return;
        }
    }

    @Override
    final <UT, UB> UB e(xt reader, Object obj, ir registry, nr<wr> fieldSet, UB ub, pu<UT, UB> unknownFieldSchema) {
        xr extensionEntry = (xr) obj;
        fv fieldType = extensionEntry.d.b;
        if (fieldType == fv.ENUM) {
            reader.g();
            throw null;
        }
        // Each ordinal selects one reader call whose result becomes the stored value; ordinal 13
        // throws IllegalStateException, and an ordinal outside 0 to 17 stores null.
        switch (fieldType.ordinal()) {
            case 0:
                obj = reader.zza();
                break;
            case 1:
                obj = reader.zzb();
                break;
            case 2:
                obj = reader.s();
                break;
            case 3:
                obj = reader.p();
                break;
            case 4:
                obj = reader.g();
                break;
            case 5:
                obj = reader.i();
                break;
            case 6:
                obj = reader.f();
                break;
            case 7:
                obj = reader.I();
                break;
            case 8:
                obj = reader.u();
                break;
            case 9:
                // Ordinals 9 and 10 parse a nested value typed by the class of the entry's c
                // instance, using the registry.
                obj = reader.m(extensionEntry.c.getClass(), registry);
                break;
            case 10:
                obj = reader.L(extensionEntry.c.getClass(), registry);
                break;
            case 11:
                obj = reader.j();
                break;
            case 12:
                obj = reader.l();
                break;
            case 13:
                throw new IllegalStateException("Shouldn't reach here.");
            case 14:
                obj = reader.d();
                break;
            case 15:
                obj = reader.t();
                break;
            case 16:
                obj = reader.e();
                break;
            case 17:
                obj = reader.o();
                break;
            default:
                obj = null;
                break;
        }
        extensionEntry.a();
        // For ordinals 9 and 10, when the set already holds a value for d, the stored result is
        // js.g applied to the old and new values; every other type replaces the old value.
        switch (extensionEntry.d.b.ordinal()) {
            case 9:
            case 10:
                Object field = fieldSet.f(extensionEntry.d);
                if (field != null) {
                    obj = js.g(field, obj);
                }
                break;
            default:
                break;
        }
        fieldSet.j(extensionEntry.d, obj);
        // The unknown-field value ub is returned exactly as passed in.
        return ub;
    }
}
