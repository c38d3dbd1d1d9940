/*
 * Completes this future at most once by compare-and-swapping the value slot from null. The slot
 * can take a plain value, with null stored as NULL, or a FailureHolder, or, for an unfinished
 * source future, a FutureRunner registered as that future's listener. A winning swap with a final
 * result calls complete, and a lost swap returns false.
 */
package app.async;

import futures.PendingResult;
import java.util.Objects;

public final class SettableFuture extends AbstractFuture {
	@Override
	public final boolean setValue(final Object value) {
		// A null result is stored as NULL, so it cannot be mistaken for the empty slot that the
		// swap expects.
		final Object newValue = value == null ? NULL : value;
		if (ATOMIC_HELPER.casValue(this, null, newValue)) {
			complete(this);
			return true;
		}
		return false;
	}

	@Override
	public final boolean setException(final Throwable throwable) {
		final var failure = new FailureHolder(Objects.requireNonNull(throwable));
		if (ATOMIC_HELPER.casValue(this, null, failure)) {
			complete(this);
			return true;
		}
		return false;
	}

	@Override
	public final boolean setFuture(final PendingResult stageFuture) {
		stageFuture.getClass();
		var localFutureToValue = value;
		if (localFutureToValue == null)
			if (stageFuture.isDone()) {
				final var localFuture = resolveValue(stageFuture);
				if (ATOMIC_HELPER.casValue(this, null, localFuture)) {
					complete(this);
					return true;
				}
				return false;

			} else {
				final var setFutureRunnable = new FutureRunner(this, stageFuture);
				if (ATOMIC_HELPER.casValue(this, null, setFutureRunnable)) {
					try {
						stageFuture.addListener(setFutureRunnable, ImmediateExecutor.INSTANCE);
					} catch (final Throwable t) {
						FailureHolder failure;
						try {
							failure = new FailureHolder(t);
						} catch (final Throwable oomMostLikely) {
							failure = FailureHolder.fallbackInstance;
						}
						// This swap succeeds only while the runner is still the value, so a result
						// written in the meantime is kept. The call still returns true because it
						// claimed the slot.
						ATOMIC_HELPER.casValue(this, setFutureRunnable, failure);
					}
					return true;
				}
				// Another value won the race; re-read it to propagate a cancellation
				localFutureToValue = value;
			}
		// This is reached when the slot was already set before the call or the pending-path swap
		// was lost. A stored cancellation is forwarded to the source future with the same
		// interrupt flag.
		if (localFutureToValue instanceof final CancellationHolder cancellation)
			stageFuture.cancel(cancellation.wasInterrupted);
		return false;
	}
}
