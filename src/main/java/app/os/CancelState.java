/*
 * Coordinates a one-time cancel between a listener and a CancellationSignal. cancel marks the
 * state closed and runs both callbacks outside the lock. setListener waits out a cancel in
 * progress and calls a new listener at once if cancellation already happened.
 */
package app.os;

import android.os.CancellationSignal;

public final class CancelState {
    public boolean closed;
    public CancelListener listener;
    public boolean running;
    public CancellationSignal signal;


    public final void cancel() {
        CancelListener onCancelListener;
        CancellationSignal cancellationSignal;
        synchronized (this) {
            if (this.closed) {
                return;
            }
            // closed makes any later cancel a no-op.
            this.closed = true;
            this.running = true;
            onCancelListener = this.listener;
            cancellationSignal = this.signal;
        }
        // Callbacks run after the monitor is released, so they never execute while holding this
        // object's lock.
        try {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
            if (cancellationSignal != null) {
                SignalCanceller.cancel(cancellationSignal);
            }
        } catch (Throwable th) {
            // running is cleared and waiters are woken even when a callback throws, otherwise
            // setListener would wait forever.
            synchronized (this) {
                this.running = false;
                notifyAll();
            }
            throw th;
        }
        synchronized (this) {
            this.running = false;
            notifyAll();
        }
    }

    public final void setListener(final CancelListener cancelListener) {
        synchronized (this) {
            // Wait until a running cancel has finished
            while (this.running) {
                try {
                    wait();
                } catch (InterruptedException unused) {
                }
            }
            // Setting the same listener again does nothing, so it is not called twice.
            if (this.listener == cancelListener) {
                return;
            }
            this.listener = cancelListener;
            if (cancelListener == null) {
                return;
            }
            if (!this.closed) {
                return;
            }
        }
        cancelListener.onCancel();
    }
}
