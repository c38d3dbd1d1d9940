package coroutines;

/**
 * Static holders for the shared default and IO dispatchers.
 */
public abstract class Dispatchers {

    /**
     * Assigned before the static block below runs, following textual order.
     */
    public static final kotlinx.coroutines.scheduling.d_2 DefaultDispatcher = kotlinx.coroutines.scheduling.d_2.i;

    public static final kotlinx.coroutines.scheduling.c_2 IoDispatcher;

    static {
        // reads DispatcherConfig before the IO dispatcher is assigned
        int flags = DispatcherConfig.flags;
        IoDispatcher = kotlinx.coroutines.scheduling.c_2.h;
    }

}
