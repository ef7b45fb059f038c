/*
 * Stand-in for the chat SDK's multibinding factory, which can't be had here: it indexes modules by
 * the type each serves; two modules of one type are a mistake.
 */
package unnamed;

import android.util.SparseArray;

public class MultibindingFactory {

    public static <T extends ScopedModule> SparseArray<T> create(T[] modules, Class<T> moduleClass) {
        SparseArray<T> byType = new SparseArray<>(modules.length);
        for (T module : modules) {
            if (byType.get(module.getViewType()) != null) {
                throw new IllegalArgumentException("Two " + moduleClass.getSimpleName() + "s serve type " + module.getViewType());
            }
            byType.put(module.getViewType(), module);
        }
        return byType;
    }
}
