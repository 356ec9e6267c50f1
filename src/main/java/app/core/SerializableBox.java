/*
 * Generic type declared Serializable that holds no fields or methods.
 */
package app.core;

import java.io.Serializable;

public final class SerializableBox<T> implements Serializable {
}
