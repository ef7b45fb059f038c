/*
 * Holds an array of c values plus one static c shared by every instance.
 */
package unnamed;

import com.ad4screen.sdk.model.c;

public class ComponentRegistry {
    public c[] items;
    public static c sharedItems;

    public ComponentRegistry(c[] items) {
        this.items = items;
    }
}
