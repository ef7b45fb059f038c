/*
 * Stand-in for the chat SDK's feed item binder, which can't be had here: a view holder that shows
 * one feed item.
 */
package unnamed;

public interface ChatItemBinder {

    void bind(Object item);
}
