/*
 * Spreads one handler call over the elements of a collection value. It passes each element, with
 * the same request, to the wrapped delegate, in iteration or index order. A null value produces no
 * delegate calls.
 */
package c8;

import java.lang.reflect.Array;
import java.util.Iterator;

public final class CollectionParameterHandler extends androidx.activity.result.d_2 {

    public final androidx.activity.result.d_2 delegate;
    public final int kind;

    public CollectionParameterHandler(androidx.activity.result.d_2 delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final void e(n0_2 request, Object object) {
        // kind 0 applies the delegate to each element of an Iterable, otherwise to each array element
        switch (this.kind) {
            case 0: {
                Iterable iterable = (Iterable) object;
                if (iterable == null) {
                    return;
                }
                // A null element is passed on to the delegate like any other.
                Iterator iterator = iterable.iterator();
                while (iterator.hasNext()) {
                    Object obj = iterator.next();
                    this.delegate.e(request, obj);
                }
                return;
            }
            default: {
                if (object == null) {
                    return;
                }
                // `Array.getLength` and `Array.get` accept primitive arrays too, boxing each
                // element; a non-array value throws `IllegalArgumentException`.
                for (int i = 0; i < Array.getLength(object); ++i) {
                    Object obj = Array.get(object, i);
                    this.delegate.e(request, obj);
                }
                return;
            }
        }
    }
}
