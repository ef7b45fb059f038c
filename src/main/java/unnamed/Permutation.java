package unnamed;

/**
 * One step of a block transformation that works on a shared state; the arrays are the block in
 * and out. A step is written under one of the two names (BitslicePermutation under permute, the
 * other rounds under processBlock); the other name calls it.
 */
interface Permutation {
    /**
     * An implementation must override one of the two methods. Overriding neither makes them call
     * each other until StackOverflowError.
     */
    default void processBlock(byte[] in, byte[] out) {
        permute(in, out);
    }

    default void permute(byte[] in, byte[] out) {
        processBlock(in, out);
    }
}
