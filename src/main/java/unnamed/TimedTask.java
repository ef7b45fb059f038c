/*
 * Declares start and stop operations and a way to read a long duration.
 */
package unnamed;

public interface TimedTask {
    void start();
    void stop();
    long getDuration();
}
