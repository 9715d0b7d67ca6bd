package unnamed;

// One step of the bit-sliced transforms over a shared CipherState.
interface BlockTransform {
    /**
     * Reads input and writes its result into output.
     */
    void transform(byte[] input, byte[] output);
}
