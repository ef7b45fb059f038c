/*
 * Callback receiving an entry id, a choice, its quantity, and selected and half flags.
 */
package unnamed;

import com.global.foodpanda.android.data.models.vendors.Choice;

public interface ChoiceSelectionListener {
    void onChoiceSelected(int entryId,  Choice choice, int quantity, boolean selected, boolean half);
}
