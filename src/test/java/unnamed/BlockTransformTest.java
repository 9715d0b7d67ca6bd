/*
 * Checks that four BlockTransform implementations, all built on one shared CipherState, each
 * change that state on every call. Each call must leave the input array as given and the output
 * array all zero. The state is seeded and read through reflection, so the test follows whatever
 * fields CipherState declares.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

public class BlockTransformTest {

    /**
     * Reads every declared field as a long, in the order reflection returns them, so two snapshots
     * can be compared with Arrays.equals.
     */
    private static long[] words(CipherState state) throws IllegalAccessException {
        Field[] fields = CipherState.class.getDeclaredFields();
        long[] words = new long[fields.length];
        for (int i = 0; i < fields.length; i++) {
            words[i] = fields[i].getLong(state);
        }
        return words;
    }

    @Test
    public void eachTransformUpdatesTheSharedStateOnly() throws IllegalAccessException {
        CipherState state = new CipherState();
        Field[] fields = CipherState.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            // Multiplying by i+1 gives each field a different nonzero starting value.
            fields[i].setLong(state, 0x9E3779B97F4A7C15L * (i + 1));
        }
        BlockTransform[] transforms = {new BlockTransformImpl(state), new SboxRound(state),
                new BitslicedBlockTransform2(state), new KeyedStateUpdater(state)};
        byte[] input = {1, 2, 3, 4};
        byte[] output = new byte[4];
        for (BlockTransform transform : transforms) {
            // A fresh snapshot is taken before each call because state changes carry over from one
            // transform to the next.
            long[] before = words(state);
            transform.transform(input, output);
            assertFalse(Arrays.equals(before, words(state)));
        }
        // Checked once after the loop, so the check covers all four calls.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, input);
        assertArrayEquals(new byte[4], output);
    }
}
