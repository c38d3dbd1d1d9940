/*
 * Context element base whose subclasses all register under the single shared static Key handed to
 * the superclass.
 */
package coroutines;

import coroutines2.AbstractContextElement;

public abstract class InterceptorKeyBase extends AbstractContextElement {

    public static final androidx.lifecycle.c1_2 Key = new androidx.lifecycle.c1_2();

    protected InterceptorKeyBase() {
        super(Key);
    }

}
