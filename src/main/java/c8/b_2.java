package c8;

import n7.j0_2;

import q6.h_2;

public final class b_2 implements l_2 {

    public static final b_2 f;

    static {
        f = new b_2();
    }

    public b_2() {
    }

    /**
     * Closes the value, which must be a j0_2, and returns h_2.a in place of its content.
     */
    @Override
    public final Object e(Object object) {
        ((j0_2) object).close();
        return h_2.a;
    }
}
