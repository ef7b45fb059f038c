/*
 * Stacks saved cards vertically, one CreditCardView for each, and uses a nested CardSelector to
 * keep at most one selected. The selector holds the selected view, an enabled flag and an optional
 * SelectionListener. Selecting highlights the card, gives it the transition name that
 * CreditCardView.createTransition targets and reports onSelected; deselecting undoes all three.
 * Edit mode, normal mode and locking each clear the selection first, then set whether new
 * selections are accepted and restyle every card.
 */
package com.global.foodpanda.android.custom.views.checkout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.global.foodpanda.android.data.models.payment.RecurringCreditCard;

import java.util.ArrayList;
import java.util.List;

public class SavedCreditCardsView extends LinearLayout {

    /**
     * Holds the card views in the same order as the list given to setCards, for lookups by card.
     */
    private List<CreditCardView> cardViews = new ArrayList<>();
    LayoutInflater inflater;

    CardSelector selectionManager = new CardSelector();

    public SavedCreditCardsView(Context context) {
        this(context, null);
    }

    public SavedCreditCardsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SavedCreditCardsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

    private void initialize() {
        inflater = LayoutInflater.from(getContext());
        setOrientation(VERTICAL);
    }

    /**
     * Shows one card view per card, in order. A tap on a card selects it, or clears it when it is
     * the selected one.
     */
    public void setCards(List<RecurringCreditCard> cards) {
        // Clears the selection before the views are dropped, so the old selected view is reset and
        // the listener gets onDeselected.
        selectionManager.clearSelection();
        cardViews.clear();
        removeAllViews();
        for (RecurringCreditCard card : cards) {
            CreditCardView view = new CreditCardView(getContext());
            view.bindCard(card);
            CardClickListener clickListener = new CardClickListener();
            clickListener.cardsView = this;
            view.setOnClickListener(clickListener);
            cardViews.add(view);
            addView(view);
        }
    }

    /**
     * Callers must check for a selection first: with none, getSelectedView returns null and this
     * call fails.
     */
    public RecurringCreditCard getSelectedCard() {
        return selectionManager.getSelectedView().getCard();
    }

    /**
     * Matches by equals. With no match nothing happens, and passing the card already selected
     * deselects it, because select treats the same card as a toggle.
     */
    public void setSelectedCard(final RecurringCreditCard card) {
        final CreditCardView view = findCardView(card);
        if (view != null) {
            selectionManager.select(view);
        }
    }

    /**
     * When cards are equal, the first view in list order wins.
     */
    private CreditCardView findCardView(RecurringCreditCard card) {
        for (CreditCardView view : cardViews) {
            if (view.getCard().equals(card)) {
                return view;
            }
        }
        return null;
    }

    public CreditCardView getSelectedCardView() {
        return selectionManager.getSelectedView();
    }

    public void enterEditMode() {
        selectionManager.clearSelection();
        selectionManager.setEnabled(true);

        for (CreditCardView view : cardViews) {
            view.enterEditMode();
        }
    }

    public void exitEditMode() {
        selectionManager.clearSelection();
        selectionManager.setEnabled(true);

        for (CreditCardView view : cardViews) {
            view.exitEditMode();
        }
    }

    /**
     * setEnabled(false) also clears the selection. Later select calls are ignored until
     * enterEditMode or exitEditMode enables selection again.
     */
    public void lockCards() {
        selectionManager.clearSelection();
        selectionManager.setEnabled(false);

        for (CreditCardView view : cardViews) {
            view.exitEditMode();
        }
    }

    /**
     * True only while a card is selected.
     */
    public boolean isSelectionEnabled() {
        return selectionManager.hasSelection();
    }

    public void setOnCardSelectedListener(SelectionListener listener) {
        selectionManager.setListener(listener);
    }

    public int getCardCount() {
        return cardViews.size();
    }

    public interface SelectionListener {
        void onSelected();
        void onDeselected();
    }

    static class CardSelector {
        private CreditCardView selectedView;
        private SelectionListener listener;

        private boolean enabled = true;

        /**
         * Private, so only the enclosing view creates a selector.
         */
        private CardSelector() {}

        public CreditCardView getSelectedView() {
            return selectedView;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            if (!enabled) {
                clearSelection();
            }
        }

        public void clearSelection() {

            if (hasSelection()) {
                deselect();
            }
        }

        public boolean hasSelection() {
            return selectedView != null;
        }

        /**
         * Clears the view and then notifies. selectView uses clearCurrent alone, so switching
         * between cards reports only onSelected.
         */
        private void deselect() {
            clearCurrent();

            if (listener != null) {
                listener.onDeselected();
            }
        }

        private void clearCurrent() {
            if (hasSelection()) {
                selectedView.setSelected(false);

                // The name must be cleared before selectedView is nulled, because
                // setTransitionName acts on selectedView.
                setTransitionName("");

                selectedView = null;
            }
        }

        private void setTransitionName(String name) {
            if (selectedView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selectedView.setTransitionName(name);
            }
        }

        /**
         * Ignored while disabled. Sameness is tested by card equality, not by view identity.
         */
        public void select(CreditCardView view) {
            if (!enabled) {
                return;
            }

            if (isSameCard(view)) {
                deselect();
            } else {
                selectView(view);
            }
        }

        private boolean isSameCard(CreditCardView view) {
            if (selectedView == null) {
                return false;
            }

            return selectedView.getCard().equals(view.getCard());
        }

        /**
         * The old card is cleared quietly first; setSelected(true) then fades in the new card's
         * highlight through CreditCardView.
         */
        private void selectView(CreditCardView view) {
            clearCurrent();

            selectedView = view;
            selectedView.setSelected(true);

            setTransitionName("TRANSITION_NAME_CREDIT_CARD_VIEW");

            if (listener != null) {
                listener.onSelected();
            }
        }

        public void setListener(final SelectionListener listener) {
            this.listener = listener;
        }
    }
}
