/*
 * Supplies converters for `Optional` types by looking up the converter for the type inside
 * `Optional` and wrapping it.
 */
package c8;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import app.ui3.RepositoryAdapter;

import q6.e_2;

public final class OptionalConverterFactory extends k_2 {

    /**
     * A single shared instance; the class keeps no state.
     */
    public static final OptionalConverterFactory INSTANCE;

    static {
        INSTANCE = new OptionalConverterFactory();
    }

    @Override
    public final l_2 b(Type type, Annotation[] annotationArr, s0_2 retrofit) {
        Type rawType = e_2.L(type);
        if (rawType != Optional.class) {
            // Returning null declines every type other than `Optional`.
            return null;
        }
        // The converter for the first type argument is found through the passed-in instance and
        // then wrapped in a `RepositoryAdapter` of kind 9.
        Type responseType = e_2.K(0, (ParameterizedType) type);
        l_2 parent = retrofit.d(responseType, annotationArr);
        return new RepositoryAdapter(9, parent);
    }
}
