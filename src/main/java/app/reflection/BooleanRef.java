/*
 * Mutable holder for one boolean whose toString prints it, such as "true".
 */
package app.reflection;

import java.io.Serializable;

public final class BooleanRef implements Serializable {

    public boolean value;

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
