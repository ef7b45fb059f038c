/*
 * Stand-in for the chat SDK's scoped module, which can't be had here: a module that serves one type
 * (a view type or dialog type) among several of its kind.
 */
package unnamed;

public interface ScopedModule {

    int getViewType();
}
