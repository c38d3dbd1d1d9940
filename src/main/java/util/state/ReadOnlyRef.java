package util.state;

/**
 * Wraps a value holder into a read-only object by only making available the getter.
 */
public final class ReadOnlyRef implements ValueHolder {

    public final ValueHolder wrapped;

    /**
     * Reads go straight to wrapped, so later changes show through. No setter is exposed.
     */
    public ReadOnlyRef(final ValueHolder wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public final Object getValue() {
        return wrapped.getValue();
    }

}
