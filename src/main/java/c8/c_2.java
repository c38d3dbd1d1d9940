package c8;

import n7.j0_2;

public final class c_2 implements l_2 {

    public static final c_2 f;

    static {
        f = new c_2();
    }

    public c_2() {
    }

    /**
     * Closes the value, which must be a j0_2, and always returns null.
     */
    @Override
    public final Object e(Object object) {
        ((j0_2) object).close();
        return null;
    }
}
