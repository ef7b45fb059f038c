package com.global.foodpanda.android.custom.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.global.foodpanda.android.R;

import unnamed.CustomerSession;

/**
 * Shows three currency symbols. The first `budget` symbols get the active colour and the rest get
 * the base colour.
 */
public class BudgetView extends LinearLayout
{
	private TextView[] textViews = new TextView[3];
	private String currencyText;
	/**
	 * The budget is always kept in 1..3 by setBudget.
	 */
	private int budget = 1;
	private int activeColor, baseColor;

	public BudgetView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public BudgetView(Context context, AttributeSet attrs)
	{
		// Only this constructor calls setup; the one-argument constructor reaches it through this
		// one. The three-argument constructor leaves textViews empty, so any later updateViews call
		// would fail.
		this(context, attrs, 0);

		setup();
	}

	public BudgetView(Context context)
	{
		this(context, null);
	}

	private void setup()
	{
		setOrientation(HORIZONTAL);

		addChildViews();

		// loadCurrency runs after the child views exist, because it calls updateViews.
		loadCurrency();

		setActiveColor(R.color.dark_grey);
		setBaseColor(R.color.grey);
	}

	private void addChildViews()
	{
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		for (int i = 0; i < textViews.length; i++)
		{
			textViews[i] = (TextView) layoutInflater.inflate(R.layout.budgetview_textview_layout, this, false);
			this.addView(textViews[i]);
		}

	}

	private void loadCurrency()
	{
		String currency = CustomerSession.getCountryDataOrDefault().getCountry().getCurrencySymbol();
		if (!TextUtils.isEmpty(currency))
		{
			// Only the first character of the currency symbol is shown. An empty or null symbol
			// falls back to '$'.
			setCurrencyChar(currency.charAt(0));
		}
		else
		{
			setCurrencyChar('$');
		}

	}

	private void setCurrencyChar(Character currencyChar)
	{
		currencyText = "" + currencyChar;
		updateViews();
	}

	/**
	 * Set colour used in active state (when budget is filled)
	 *
	 * @param colorRes color resource int
	 */
	public void setActiveColor(int colorRes)
	{
		activeColor = ContextCompat.getColor(getContext(), colorRes);
		updateViews();
	}

	/**
	 * Set colour used in inactive state (when budget is not filled)
	 *
	 * @param colorRes color resource int
	 */
	public void setBaseColor(int colorRes)
	{
		baseColor = ContextCompat.getColor(getContext(), colorRes);
		updateViews();
	}

	/**
	 * Set the budget for this BudgetView
	 *
	 * @param state int value representing budget. 1 is minimum, 3 is max. Any other values will be clipped.
	 */
	public void setBudget(int state)
	{
		// Clamps the input: 0 or negative becomes 1, and anything above 3 becomes 3. Example: 5
		// becomes 3.
		if (state <= 0)
		{
			budget = 1;
		}
		else if (state > 3)
		{
			budget = 3;
		}
		else
		{
			budget = state;
		}

		updateViews();
	}

	private void updateViews()
	{
		for (int i = 0; i < textViews.length; i++)
		{
			setTextViewState(i);
			textViews[i].setText(currencyText);
		}

	}

	private void setTextViewState(int state)
	{
		if (isBudgetActive(state))
		{
			textViews[state].setTextColor(activeColor);
		}
		else
		{
			textViews[state].setTextColor(baseColor);
		}
	}

	private boolean isBudgetActive(int state)
	{
		// Index i is active when i < budget. With budget 2, the symbols at index 0 and 1 are
		// active.
		return state < budget;
	}
}
