/*
 * Mutable holder for one object reference, whose toString prints "null" when the value is null.
 */
package app.reflection;

import java.io.Serializable;

public final class ObjectRef implements Serializable {

    public Object value;

    @Override
    public final String toString() {
        return String.valueOf(value);
    }

}
