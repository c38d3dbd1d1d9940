/*
 * Mutable holder for one int whose toString prints it, such as "42".
 */
package app.reflection;

import java.io.Serializable;

public final class IntRef implements Serializable {

    public int value;

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
