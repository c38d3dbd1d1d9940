package c8;

import n7.j0_2;

import q6.h_2;

public final class UnitResponseBodyConverter implements l_2 {

    public static final UnitResponseBodyConverter INSTANCE;

    static {
        INSTANCE = new UnitResponseBodyConverter();
    }

    public UnitResponseBodyConverter() {
    }

    /**
     * Closes the response body (a j0_2) and returns Unit (h_2.a) in place of its content.
     */
    @Override
    public final Object e(Object object) {
        ((j0_2) object).close();
        return h_2.a;
    }
}
