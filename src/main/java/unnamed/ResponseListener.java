package unnamed;

/**
 * Takes both the error and the success callback.
 */
public interface ResponseListener<T> extends yu.a, yu.b<T> {
}
