/*
 * Models crash detection status with three subclasses: stateless Idle and Stopped cases, each with
 * a shared instance, and a CrashDetected case carrying its timestamp. Idle and Stopped keep
 * Object's reference equality, so code should compare against their instance fields; CrashDetected
 * compares by timestamp.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection;

public abstract class CrashDetectionState {

    public CrashDetectionState() {
    }

    /**
     * The marker is ignored: subclasses pass 0, and the call only runs the no-argument
     * constructor.
     */
    public CrashDetectionState(int marker) {
        this();
    }
    
    public static final class Idle extends CrashDetectionState {
        public Idle() {
            super(0);
        }
    
        /**
         * A separately built new Idle() is a different object and would not equal this instance.
         */
        public static final Idle instance = new Idle();
    }
    
    public static final class Stopped extends CrashDetectionState {
        public Stopped() {
            super(0);
        }
    
        public static final Stopped instance = new Stopped();
    }

    public static final class CrashDetected extends CrashDetectionState {
        public final long timestamp;
    
        public CrashDetected(long timestamp) {
            super(0);
            this.timestamp = timestamp;
        }
    
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof CrashDetected)) return false;
            CrashDetected other = (CrashDetected) obj;
            // Two crashes with the same timestamp are equal, which matches hashCode below.
            return timestamp == other.timestamp;
        }
    
        @Override
        public int hashCode() {
            return Long.hashCode(this.timestamp);
        }
    
        @Override
        public String toString() {
            return "CRASH_DETECTED(timestamp=" + timestamp + ")";
        }
    }
}
