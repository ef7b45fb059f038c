package unnamed;

/**
 * Matches every request, for example to cancel all of them on the queue.
 */
public class AcceptAllFilter implements yt.a {
    @Override
    public boolean a(final ys<?> request) {
        return true;
    }
}
