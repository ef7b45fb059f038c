/*
 * An edit text for card numbers that inserts a space after every four digits as the user types,
 * limits input to the longest valid length for the detected brand, and checks the number against
 * the base class pattern and the Luhn rule. Spaces are only for display, and every check strips
 * them first. Each constructor attaches its own formatter.
 */
package com.global.foodpanda.android.custom.views.checkout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FormElementEditText;

import java.util.Arrays;

import unnamed.CardUtils;
import unnamed.ViewUtils;

public class CreditCardNumberEditText extends FormElementEditText {

    public CreditCardNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new CardNumberFormatter());
    }

    public CreditCardNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new CardNumberFormatter());
    }

    public CreditCardNumberEditText(Context context) {
        super(context);
        addTextChangedListener(new CardNumberFormatter());
    }

    /**
     * Without a pattern any text counts as valid; spaces are removed before matching.
     */
    @Override
    public boolean isValid() {
        boolean result = true;
        if (pattern != null) {
            matcher = pattern.matcher(getText().toString().replace(" ", ""));
            result = matcher.matches();
        }

        return result;
    }

    public String getCardType() {
        return CardUtils.detectBrand(getCardNumbers());
    }

    public String getCardNumbers() {
        return getText().toString().replace(" ", "");
    }

    public boolean isCardNumberValid() {
        return CardUtils.isValidLuhn(getCardNumbers());
    }

    /**
     * The text watcher responsible for formatting the card numbers in groups of four digits.
     */
    class CardNumberFormatter implements TextWatcher {

        private int previousGroupCount = 0;

        private CardNumberFormatter() {
            super();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records how many spaces the old text needs, (digits - 1) / 4, so 8 digits give 1.
            previousGroupCount = ((s.toString().replace(" ", "").length() - 1) / 4);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is removed so that the setText below does not call this method again,
            // and it is added back at the end.
            removeTextChangedListener(this);
            String newString = getText().toString();
            int currentGroupCount = ((newString.replace(" ", "").length() - 1) / 4);

            // Deleting one character that ends at a multiple of five means a space was erased, so
            // the digit before it is removed too. With "1234 5678" and the space deleted, start is
            // 4, the result is "1235678", regrouped as "1235 678", and the cursor moves to 3.
            if (before == 1 && (start + before) % 5 == 0) {
                newString = newString.substring(0, start - 1) + newString.substring(start);
                --start;
            } else if (before > 0) {
                // Characters were removed: keep the previous group count
                currentGroupCount = previousGroupCount;
            }

            String nonFormattedString = newString.replace(" ", "");
            int maxCardLength = getMaxCardLength();
            // Extra digits are cut to the brand's longest length and a message names the limit;
            // maxCardLength / 5 gives the group count for that length, 3 for 16.
            if (nonFormattedString.length() > maxCardLength) {
                currentGroupCount = maxCardLength / 5;
                nonFormattedString = nonFormattedString.substring(0, maxCardLength);
                ViewUtils.showFormattedResource(getContext(), R.string.NEXTGEN_MAX_CARD_NUMBER_LENGTH_PARAM, maxCardLength);
            }

            String finalString = "";
            for (int i = 0; i < nonFormattedString.length(); ++i) {
                if (i != 0 && i % 4 == 0) {
                    finalString += " ";
                }
                finalString = finalString + nonFormattedString.charAt(i);
            }

            // The cursor goes after the edit, shifted by the spaces added or removed: typing a
            // fifth digit into "1234" gives 4 + 1 + (1 - 0) = 6, the end of "1234 5".
            int add = start + count + (currentGroupCount - previousGroupCount);
            if (add > finalString.length()) {
                add = finalString.length();
            }

            CreditCardNumberEditText.this.setText(finalString);
            CreditCardNumberEditText.this.setSelection(add);
            addTextChangedListener(this);
        }

        /**
         * Sorts the brand's valid lengths in ascending order and returns the largest.
         */
        private int getMaxCardLength() {
            int[] cardLengths = CardUtils.validLengths(getCardType());
            Arrays.sort(cardLengths);

            return cardLengths[cardLengths.length - 1];
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
