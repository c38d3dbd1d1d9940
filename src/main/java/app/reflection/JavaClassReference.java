/*
 * Wraps a Class as a ClassHolder whose equality and hash code follow the wrapped class, so two
 * wrappers of the same class compare equal.
 */
package app.reflection;

import util.Checks;

public final class JavaClassReference implements ClassHolder {

    public final Class javaClass;

    @Override
    public final Class getJavaClass() {
        return javaClass;
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof JavaClassReference)
                && Checks.areEqual(javaClass, ((JavaClassReference) o).javaClass);
    }

    @Override
    public final int hashCode() {
        return javaClass.hashCode();
    }

    @Override
    public final String toString() {
        // The note is appended to the class's own text, giving for example "class java.lang.String
        // (Kotlin reflection is not available)".
        return javaClass.toString() + " (Kotlin reflection is not available)";
    }

    public JavaClassReference(Class jClass) {
        Checks.checkNotNullParameter(jClass, "jClass");
        javaClass = jClass;
    }
}
