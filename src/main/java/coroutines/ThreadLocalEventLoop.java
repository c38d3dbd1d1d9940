/*
 * Gives each thread its own event loop, created on first request and cached in a thread-local.
 */
package coroutines;

public abstract class ThreadLocalEventLoop {

    public static final ThreadLocal eventLoop = new ThreadLocal<>();

    public static final EventLoop currentEventLoop() {
        ThreadLocal eventLoop = ThreadLocalEventLoop.eventLoop;
        EventLoop value = (EventLoop) eventLoop.get();
        // The first call on a thread creates a loop for that thread; later calls on the same
        // thread return the same instance.
        if (value == null) {
            value = new ThreadEventLoop(Thread.currentThread());
            eventLoop.set(value);
        }

        return value;
    }
}
