package app.async;

import androidx.work.impl.utils.futures.AbstractFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Objects;

public final class SettableFuture extends AbstractFuture {
	@Override
	public final boolean set(final Object value) {
		// A null result is stored as a null-marker, and only the first setter that finds the
		// future unset completes it; every later call returns false.
		return super.set(value);
	}

	@Override
	public final boolean setException(final Throwable throwable) {
		return super.setException(Objects.requireNonNull(throwable));
	}

	/**
	 * Completes this future with the outcome of stageFuture once that one is done; cancelling
	 * this future then cancels stageFuture too.
	 */
	@Override
	public final boolean setFuture(final ListenableFuture stageFuture) {
		stageFuture.getClass();
		return super.setFuture(stageFuture);
	}
}
