/*
 * Keeps only the newest items up to a fixed capacity, overwriting the oldest once full, and
 * returns copies ordered oldest to newest. Reads and writes both synchronize on lock.
 */
package com.melnebex.drivekit.tripanalysis.utils;

import java.util.ArrayList;

public final class CircularBuffer<T> {
    public final int capacity;
    public final ArrayList<T> buffer;
    public int writeIndex = 0;
    public final Object lock = new Object();

    public CircularBuffer(int capacity) {
        this.capacity = capacity;
        this.buffer = new ArrayList<>(capacity);
    }

    public final ArrayList<T> snapshot() {
        synchronized (lock) {
            ArrayList<T> snapshot = new ArrayList<>(buffer.size());
            // When full, writeIndex marks the oldest slot, so copying from it to the end and then
            // from zero restores order; capacity 3 after adding a, b, c, d holds [d, b, c] with
            // writeIndex 1, giving [b, c, d].
            for (int i = writeIndex; i < buffer.size(); i++) {
                snapshot.add(buffer.get(i));
            }
            for (int i = 0; i < writeIndex; i++) {
                snapshot.add(buffer.get(i));
            }
            return snapshot;
        }
    }

    public final void add(T item) {
        synchronized (lock) {
            if (buffer.size() < capacity) {
                buffer.add(item);
            } else {
                // Capacity must be at least 1, because this branch indexes into the list.
                buffer.set(writeIndex, item);
                writeIndex = (writeIndex + 1) % capacity;
            }
        }
    }
}
