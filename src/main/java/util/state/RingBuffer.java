/*
 * Keeps an object array with long read and write positions. resize installs a new array of the
 * requested size and copies count elements into it, starting at the smaller of the two positions.
 * Each position is wrapped into both arrays with bit masks.
 */
package util.state;

import common.TimeUtils;

public final class RingBuffer extends TimeUtils {
    public final int capacity;

    public long readIndex;
    public long writeIndex;
    public int size;

    public Object[] buffer;

    public RingBuffer(int capacity,
                      int readIndex,
                      int writeIndex) {
        this.capacity = capacity;
    }

    /**
     * @return the smaller of the read and write index
     */
    public final long available() {
        return Math.min(writeIndex, readIndex);
    }

    public final Object[] resize(int count, int newCapacity, Object[] array) {
        // A new size of zero or less throws IllegalStateException, including one that has wrapped
        // negative.
        boolean valid = newCapacity > 0;
        if (valid) {
            Object[] newArray = new Object[newCapacity];
            buffer = newArray;

            // With no old array, the fresh empty array is installed and returned.
            if (array == null) {
                return newArray;
            }

            int i = 0;
            long head = available();

            // Both sizes are powers of two, so positions wrap with a mask
            while (i < count) {
                int targetIndex = (int) (i + head);
                // For example, with head 6, old length 8 and new length 16, i = 3 gives target 9,
                // so new[9] takes old[1].
                newArray[targetIndex & (newCapacity - 1)] = array[(array.length - 1) & targetIndex];

                i++;
            }
            return newArray;
        } else {
            throw new IllegalStateException("Buffer size overflow".toString());
        }
    }
}
