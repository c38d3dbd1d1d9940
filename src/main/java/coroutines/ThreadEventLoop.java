/*
 * Event loop bound to one thread, recorded at construction and exposed through getThread.
 */
package coroutines;

public final class ThreadEventLoop extends EventLoopImplBase {
    public final Thread thread;

    public final Thread getThread() {
        return this.thread;
    }

    public ThreadEventLoop(Thread thread) {
        super();
        this.thread = thread;
    }
}
