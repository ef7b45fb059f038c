/*
 * Produces a fresh random (version 4) UUID on each call.
 */
package unnamed;

import java.util.UUID;

/**
 * Simple UUID generator
 */
public class UuidGenerator {
    public UUID generate() {
        return UUID.randomUUID();
    }
}
