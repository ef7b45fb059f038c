package unnamed;

import java.lang.ref.WeakReference;

public class OptionalWeakReference<T> extends WeakReference<T> {

    public OptionalWeakReference(T referent) {
        super(referent);
    }

    /**
     * Retrieve the referenced object.
     * @return the object pointed to if the reference hasn't been cleared or the object hasn't been garbage collected
     */
    @Override
    public T get() {
        return super.get();
    }

    public boolean isSet() {
        return get() != null;
    }

    /**
     * A null argument matches a cleared or collected reference, as both sides compare equal.
     */
    public boolean isReferenceTo(T t) {
        return t == get();
    }

    public void clearIfReferenceTo(T t) {
        if(isReferenceTo(t)) {
            clear();
        }
    }

    public void ifPresent(Consumer<? super T> consumer) {
        // Read once into a local so the referent cannot be collected between the check and the
        // call.
        T value = get();
        if(value != null) {
            consumer.accept(value);
        }
    }
}
