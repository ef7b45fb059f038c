/*
 * Variant of CreateAccountGuestView that supplies its own layout and password field through two
 * overrides and leaves all other behaviour to the parent class.
 */
package com.global.foodpanda.android.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.checkout.CreateAccountGuestView;

public class CreateAccountGuestReorder extends CreateAccountGuestView
{
    public CreateAccountGuestReorder(Context context)
    {
        super(context);
    }

    public CreateAccountGuestReorder(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CreateAccountGuestReorder(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public CreateAccountGuestReorder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void inflateLayout()
    {
        // Children are attached to this view, which is then made vertical with equal padding from
        // padding_16. getDimension returns pixels and the cast drops the fraction, so 16.5 becomes
        // 16.
        LayoutInflater.from(getContext()).inflate(R.layout.create_account_reorder_view, this, true);
        setOrientation(VERTICAL);
        int padding = (int) getResources().getDimension(R.dimen.padding_16);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected FoodPandaEditText getPasswordView()
    {
        // Looks the field up by id in the inflated reorder layout, so that layout has to contain
        // passwordEditText.
        return (FoodPandaEditText) findViewById(R.id.passwordEditText);
    }
}
