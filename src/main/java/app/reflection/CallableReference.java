/*
 * Base for references to a named callable that keeps the bound receiver, owning class, name and
 * signature, and builds a class holder for the owner on demand.
 */
package app.reflection;

import java.io.Serializable;

import reflect.ReflectedCallable;

public abstract class CallableReference implements ReflectedCallable, Serializable {

    public final Object boundReceiver;
    public final Class ownerClass;
    public final String name;
    public final String signature;

    public final boolean topLevel;
    /**
     * This field is transient, so it is skipped when the object is serialized.
     */
    public transient ReflectedCallable reflected;

    /**
     * Returns null when there is no owner class. Otherwise topLevel picks JavaClassReference over
     * ClassReference, and a new instance is made on each call.
     */
    public final ClassHolder computeKClass() {
        Class ownerClass = this.ownerClass;
        if (ownerClass == null) {
            return null;
        } else if (topLevel) {
            Reflection.factory.getClass();

            return new JavaClassReference(ownerClass);
        } else {
            Reflection.factory.getClass();

            return new ClassReference(ownerClass);
        }
    }

    public CallableReference(Object boundReceiver, Class ownerClass, String name, String signature, boolean topLevel) {
        this.boundReceiver = boundReceiver;
        this.ownerClass = ownerClass;
        this.name = name;
        this.signature = signature;

        this.topLevel = topLevel;
    }

}
