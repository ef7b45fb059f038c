/*
 * Matches every request it is given, so passing it to RequestQueue.cancelAll cancels everything
 * queued.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class AcceptAllFilter implements RequestQueue.RequestFilter {
    @Override
    public boolean apply(final Request<?> request) {
        return true;
    }
}
