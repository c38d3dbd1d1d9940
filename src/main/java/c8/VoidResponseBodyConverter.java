package c8;

import n7.j0_2;

public final class VoidResponseBodyConverter implements l_2 {

    public static final VoidResponseBodyConverter INSTANCE;

    static {
        INSTANCE = new VoidResponseBodyConverter();
    }

    public VoidResponseBodyConverter() {
    }

    /**
     * Closes the response body (a j0_2) and always returns null.
     */
    @Override
    public final Object e(Object object) {
        ((j0_2) object).close();
        return null;
    }
}
