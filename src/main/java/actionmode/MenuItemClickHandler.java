/*
 * Binds a menu item click to a public method on a target object, looked up by reflection by name,
 * that takes one MenuItem parameter.
 */
package actionmode;

import android.view.InflateException;
import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
    public static final Class[] PARAM_TYPES = {MenuItem.class};
    public final Object target;
    public final Method handlerMethod;

    public MenuItemClickHandler(Object target, String handlerName) {
        Class<?> clazz;
        this.target = target;
        clazz = target.getClass();
        try {
            // getMethod finds only public methods, inherited ones included; any lookup failure is
            // rethrown as an InflateException that keeps the original as its cause.
            handlerMethod = clazz.getMethod(handlerName, PARAM_TYPES);
        }
        catch (Exception e) {
            InflateException inflateException = new InflateException("Couldn't resolve menu item onClick handler " + handlerName + " in class " + clazz.getName());
            inflateException.initCause(e);
            throw inflateException;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            // A handler that returns boolean decides the click result itself; a handler with any
            // other return type is invoked and the click counts as handled.
            if (handlerMethod.getReturnType() == Boolean.TYPE) {
                return (Boolean) handlerMethod.invoke(target, item);
            }
            handlerMethod.invoke(target, item);
            return true;
        }
        catch (Exception e) {
            // Reflection failures, including exceptions thrown inside the handler, surface as an
            // unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
