/*
 * Passes a click on a card view to the selection manager of the owning saved-cards view.
 */
package com.global.foodpanda.android.custom.views.checkout;

import android.view.View;

/**
 * Click handler that passes a tapped card to the shared selector, toggling or moving the
 * selection.
 */
class CardClickListener implements View.OnClickListener {
    /**
     * Has to be set before the first click; the selection manager is read from it on every click.
     */
    SavedCreditCardsView cardsView;

    @Override
    public void onClick(View view) {
        // Only works for clicks on CreditCardView instances; other views fail the cast.
        CreditCardView cardView = (CreditCardView) view;
        cardsView.selectionManager.select(cardView);
    }
}
