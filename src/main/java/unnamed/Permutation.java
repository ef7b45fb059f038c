package unnamed;

/**
 * One step of a block transformation that works on a shared state; the arrays are the block in
 * and out.
 */
interface Permutation {
    void processBlock(byte[] in, byte[] out);
}
