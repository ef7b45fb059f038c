/*
 * Shows the user's saved credit cards with pay, delete, edit/done and add-card controls, switching
 * between a pay mode and an edit mode. The constructor inflates the layout, onFinishInflate binds
 * and wires the child views, and callers then attach their own listeners and card data through the
 * public setters. A CardSelectionListener on the cards view enables or disables buttons as cards
 * are selected, using the editing flag that startEditing and stopEditing keep. Selection state
 * lives in SavedCreditCardsView, and this class only asks it whether a card is selected.
 */
package com.global.foodpanda.android.fragments.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.CheckButton;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.custom.views.checkout.SavedCreditCardsView;
import com.global.foodpanda.android.data.models.payment.RecurringCreditCard;

import java.util.List;

import unnamed.CustomerSession;

public class SavedCreditCardScreen extends LinearLayout {

	public static interface DeleteClickListener {
		void onDeleteCard(RecurringCreditCard card);
	}

	public interface PayClickListener {

		void onPayCard(RecurringCreditCard card);
	}

	private SavedCreditCardsView savedCardsView;
	private CheckButton payButton;
	private CheckButton deleteButton;
	private FoodPandaTextView editButton;
	private FoodPandaTextView doneButton;
	private FoodPandaTextView addCardButton;
	private FoodPandaTextView noCardsInfoText;
	private ViewGroup editDoneButtonsLayout;
	private FoodPandaTextView topText;
	private FoodPandaTextView countryAndBrandText;
	/**
	 * True between startEditing and stopEditing; decides whether a selection enables delete
	 * instead of pay.
	 */
	private boolean editing = false;
	/**
	 * When true, stopEditing hides the pay button and locks the cards instead of returning them to
	 * normal selection.
	 */
	private boolean payOnlyMode = false;

	public SavedCreditCardScreen(Context context) {
		this(context, null);
	}

	public SavedCreditCardScreen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SavedCreditCardScreen(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}


	private void initView() {

		// Attaches the inflated layout under this view, so its views can be found with
		// findViewById on this screen.
		inflate(getContext(), R.layout.saved_credit_card_screen, this);
		setClipChildren(false);
		setOrientation(VERTICAL);
	}

	/**
	 * Children are looked up here rather than in the constructor, and the public setters use these
	 * fields, so they must not run before inflation finishes.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
		setupListeners();
		updateAddCardVisibility();
	}

	private void bindViews() {
		savedCardsView = (SavedCreditCardsView) findViewById(R.id.saved_credit_card_screen_view);
		payButton = (CheckButton) findViewById(R.id.saved_credit_card_screen_pay_button);
		deleteButton = (CheckButton) findViewById(R.id.saved_credit_card_screen_delete_button);
		editButton = (FoodPandaTextView) findViewById(R.id.saved_credit_card_screen_edit_button);
		doneButton = (FoodPandaTextView) findViewById(R.id.saved_credit_card_screen_done_button);
		addCardButton = (FoodPandaTextView) findViewById(R.id.saved_credit_card_screen_add_card_textview);
		noCardsInfoText = (FoodPandaTextView) findViewById(R.id.saved_credit_card_screen_no_cards_info_textview);
		editDoneButtonsLayout = (ViewGroup) findViewById(R.id.saved_credit_card_screen_edit_done_buttons_layout);
		topText = (FoodPandaTextView) findViewById(R.id.saved_credit_card_screen_top_textview);
		countryAndBrandText = (FoodPandaTextView) findViewById(R.id.country_and_brand);
	}

	private void setupListeners() {
		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startEditing();
			}
		});
		doneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopEditing();
			}
		});
		savedCardsView.setOnCardSelectedListener(new CardSelectionListener());
	}

	/**
	 * Add card is offered only when the country's API configuration supports native online
	 * payment. Otherwise the button is hidden and the empty-state text says card payments are
	 * unavailable.
	 */
	private void updateAddCardVisibility() {
		if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isNativeOnlinePaymentSupported()) {

			addCardButton.setVisibility(VISIBLE);
        } else {
			addCardButton.setVisibility(GONE);
			noCardsInfoText.setCustomText(R.string.NEXTGEN_NO_NATIVE_CARD_PAYMENTS_AVAILABLE);
		}
	}

	public void startEditing() {
		editing = true;
		// INVISIBLE rather than GONE keeps the space of the pay and edit buttons reserved while
		// editing.
		payButton.setVisibility(INVISIBLE);
		deleteButton.setVisibility(VISIBLE);
		editButton.setVisibility(INVISIBLE);
		doneButton.setVisibility(VISIBLE);
		savedCardsView.enterEditMode();
	}

	public void stopEditing() {
		editing = false;
		if (payOnlyMode) {
			payButton.setVisibility(GONE);
			savedCardsView.lockCards();
		} else {
			payButton.setVisibility(VISIBLE);
			savedCardsView.exitEditMode();
        }
		deleteButton.setVisibility(GONE);
		editButton.setVisibility(VISIBLE);
		doneButton.setVisibility(INVISIBLE);

		// Add card is re-enabled unconditionally, even if a card is still selected.
		addCardButton.setEnabled(true);
	}

	/**
	 * Each call replaces the previous delete handler, and the listener runs only while the cards
	 * view reports a selection.
	 */
	public void setOnDeleteCardClickListener(final DeleteClickListener listener) {
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (savedCardsView.isSelectionEnabled()) {
					listener.onDeleteCard(savedCardsView.getSelectedCard());
				}
			}
		});
	}

	/**
	 * Returns the selected card's brand, or null when nothing is selected.
	 */
	public String getSelectedCardType() {
		if (hasSelectedCard()) {
			return savedCardsView.getSelectedCard().getBrand();
		}
		return null;
	}

	public boolean hasSelectedCard() {
		return savedCardsView.isSelectionEnabled();
	}

	public View getSelectedCardView() {
		return savedCardsView.getSelectedCardView();
	}

	public void setOnAddNewCardClickedListener(final OnClickListener listener) {
		addCardButton.setOnClickListener(listener);
	}

	public void setOnPayButtonClickListener(final PayClickListener payListener) {
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasSelectedCard()) {
					payListener.onPayCard(getSelectedCard());
				}
			}
		});
	}

	/**
	 * Falls back to RecurringCreditCard.EMPTY rather than null, so callers get a card object even
	 * without a selection.
	 */
	public RecurringCreditCard getSelectedCard() {
		if (hasSelectedCard()) {
			return savedCardsView.getSelectedCard();
		}
		return RecurringCreditCard.EMPTY;
	}

	public void setCards(List<RecurringCreditCard> cards) {
		savedCardsView.setCards(cards);
	}

	public void setSelectedCard(RecurringCreditCard card) {
		savedCardsView.setSelectedCard(card);
	}

	class CardSelectionListener implements SavedCreditCardsView.SelectionListener {
		@Override
		public void onSelected() {
			if(!editing) {
				payButton.setEnabled(true);
			}
			else {
				deleteButton.setEnabled(true);
			}
			addCardButton.setEnabled(false);
		}

		@Override
		public void onDeselected() {
			payButton.setEnabled(false);
			deleteButton.setEnabled(false);
			if(!editing) {
				addCardButton.setEnabled(true);
			}
			else {
				addCardButton.setEnabled(false);
			}
		}
	}
}
