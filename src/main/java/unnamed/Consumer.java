/*
 * Callback that receives one value; OptionalWeakReference and Optional pass it only non-null
 * values.
 */
package unnamed;

public interface Consumer<T> {

    void accept(T t);

}
