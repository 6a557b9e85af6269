/*
 * Plain JUnit checks of pure helpers: the circular buffer's overwrite order, standard deviation,
 * radians to decidegrees, quaternion to Euler angles, and hash combining. No Android runtime is
 * needed.
 */
package com.melnebex.drivekit.tripanalysis.utils;

import static org.junit.Assert.assertEquals;

import com.melnebex.drivekit.tripanalysis.entity.ListHashUtil;
import com.melnebex.drivekit.tripanalysis.entity.StringHashUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Triple;

public class SensorMathTest {

    @Test
    public void circularBufferOverwritesTheOldestAndSnapshotsInOrder() {
        // Capacity 3: adding a, b, c, d overwrites the oldest entry, a, giving b, c, d; adding e,
        // f and g then replaces all three.
        CircularBuffer<String> buffer = new CircularBuffer<>(3);
        buffer.add("a");
        buffer.add("b");
        assertEquals(Arrays.asList("a", "b"), buffer.snapshot());
        buffer.add("c");
        buffer.add("d");
        assertEquals(Arrays.asList("b", "c", "d"), buffer.snapshot());
        buffer.add("e");
        buffer.add("f");
        buffer.add("g");
        assertEquals(Arrays.asList("e", "f", "g"), buffer.snapshot());
    }

    @Test
    public void standardDeviationAndDecidegrees() {
        assertEquals(0.0, MathUtils.INSTANCE.standardDeviation(new ArrayList<>()), 0.0);
        // Mean 5, squared deviations 9+1+1+1+0+0+4+16 = 32, 32 / 8 = 4, square root 2, so the
        // population form (dividing by n) is expected.
        assertEquals(2.0, MathUtils.INSTANCE.standardDeviation(new ArrayList<>(Arrays.asList(2f, 4f, 4f, 4f, 5f, 5f, 7f, 9f))), 1e-9);
        // π/2 rad is 90 degrees, which is 900 decidegrees; NaN maps to 0.
        assertEquals(900, MathUtils.INSTANCE.radiansToDecidegrees((float) (Math.PI / 2)));
        assertEquals(0, MathUtils.INSTANCE.radiansToDecidegrees(Float.NaN));
    }

    @Test
    public void quaternionToEulerInsideAndAtThePoles() {
        // the components are taken in the order the code names them: qz carries the scalar part
        Triple<?, ?, ?> identity = QuaternionConverter.quaternionToEuler(0f, 0f, 0f, 1f);
        assertEquals(0f, (Float) identity.getFirst(), 1e-6f);
        assertEquals(0f, (Float) identity.getSecond(), 1e-6f);
        assertEquals(0f, (Float) identity.getThird(), 1e-6f);

        // A unit quaternion with half-angle π/12 on the second component is a rotation of π/6,
        // which the first returned angle must match.
        float c = (float) Math.cos(Math.PI / 12), s = (float) Math.sin(Math.PI / 12);
        Triple<?, ?, ?> pitched = QuaternionConverter.quaternionToEuler(0f, s, 0f, c);
        assertEquals((float) (Math.PI / 6), (Float) pitched.getFirst(), 1e-5f);

        // Both components are about cos(π/4), giving a π/2 rotation at the pole, where the second
        // angle must come out exactly 0.
        Triple<?, ?, ?> pole = QuaternionConverter.quaternionToEuler(0f, 0.7071f, 0f, 0.7071f);
        assertEquals((float) (Math.PI / 2), (Float) pole.getFirst(), 1e-6f);
        assertEquals(0f, (Float) pole.getSecond(), 0f);
    }

    @Test
    public void hashCombinationWrapsAndDependsOnOrder() {
        // "a".hashCode() is 97, so the expected value is (1 + 97) * 31 = 3038.
        assertEquals((1 + "a".hashCode()) * 31, StringHashUtil.combineHash("a", 1, 31));
        // Integer.MAX_VALUE * 31 overflows and wraps in int arithmetic, and the result must match
        // that wrapped value.
        assertEquals(Integer.MAX_VALUE * 31, StringHashUtil.combineHash("", Integer.MAX_VALUE, 31));
        // Swapping the two elements must change the combined hash.
        int ab = ListHashUtil.combineHash(Arrays.asList("a", "b"), 7, 31);
        int ba = ListHashUtil.combineHash(Arrays.asList("b", "a"), 7, 31);
        assertEquals(false, ab == ba);
    }
}
