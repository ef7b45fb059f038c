package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Takes both the error and the success callback. Implementers write either onResponse or
 * onSuccess, and either onErrorResponse or onError; each pair stands for one callback.
 */
public interface ResponseListener<T> extends Response.ErrorListener, Response.Listener<T> {
    default void onResponse(T response) {
        onSuccess(response);
    }

    default void onSuccess(T response) {
        onResponse(response);
    }

    default void onErrorResponse(VolleyError error) {
        onError(error);
    }

    default void onError(VolleyError error) {
        onErrorResponse(error);
    }
}
