/*
 * Renders one saved payment card as a two-sided view: the front shows the masked number, expiry
 * and brand logo, and the back holds a CVC entry field. bindCard stores the card and rebuilds each
 * front element from it. The front background is a two-layer TransitionDrawable (an idle layer,
 * then a highlight picked by brand or edit mode), and setSelected fades it forward or back.
 * updateFrontBackground reads isSelected to re-apply the highlight after swapping drawables, and
 * the CVC checks read the brand of the card last bound, so these share state through the view.
 */
package com.global.foodpanda.android.custom.views.checkout;

import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.transition.Transition;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.payment.RecurringCreditCard;

import java.util.Locale;

import unnamed.CardFlipTransition;
import unnamed.CardUtils;
import unnamed.Preconditions;

public class CreditCardView extends FrameLayout {

    public static final String TAG = "CreditCardView";

    // Persist the RecurringCard object for future references
    private RecurringCreditCard card = RecurringCreditCard.EMPTY;

    /**
     * Read once from resources in the constructor and used in milliseconds as the fade length for
     * both directions of the front background transition.
     */
    public final int animationDuration;

    // Front side
    public FrameLayout frontSide;

    private FrameLayout backSide;

    private FoodPandaTextView numberText;

    private TextView expirationText;

    private TextView expirationTitleText;

    private EditText cvcEdit;

    private AppCompatImageView logoImage;

    public CreditCardView(Context context) {
        this(context, null);
    }

    public CreditCardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreditCardView(
            final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        animationDuration = getContext().getResources().getInteger(R.integer.animation_duration);
        initialize();
    }

    private void initialize() {
        // The layout is attached to this view, which is why findViews must run after this call:
        // its lookups search these inflated children.
        inflate(getContext(), R.layout.credit_card_view_layout, this);
        setupBackground();
        findViews();
    }

    private void setupBackground() {
        // Only the view itself gets this background; the front side gets its own drawable later in
        // updateFrontBackground.
        setBackground(R.drawable.credit_card_view_back_bkg);
        applyStateAnimator();
    }

    private void findViews() {

        frontSide = findViewById(R.id.credit_card_view_front_side_framelayout);
        backSide = findViewById(R.id.credit_card_view_back_side_framelayout);

        numberText = frontSide.findViewById(R.id.credit_card_view_number_textview);
        expirationText = frontSide.findViewById(R.id.credit_card_view_expiration_textview);
        expirationTitleText = frontSide.findViewById(R.id.credit_card_view_expiration_title_textview);

        logoImage = frontSide.findViewById(R.id.credit_card_view_logo_imageview);
        cvcEdit = backSide.findViewById(R.id.credit_card_view_cvc_edittext);
    }

    /**
     * Resolves the resource through ContextCompat, then uses setBackground on API 16 and up and
     * the older setBackgroundDrawable below that.
     */
    private void setBackground(final int resId) {
        final Drawable background = ContextCompat.getDrawable(getContext(), resId);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
    }

    /**
     * Only API 21 and up supports state list animators; on older versions the view keeps no press
     * or state animation.
     */
    public void applyStateAnimator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStateListAnimator(AnimatorInflater.loadStateListAnimator(
                    getContext(),
                    R.drawable.credit_card_view_statelistanimator));
        }
    }

    /**
     * Rejects a null card before storing it, then redraws the number, expiry, logo and CVC limit
     * from this card.
     */
    public void bindCard(final RecurringCreditCard card) {
        Preconditions.checkNotNull(card);
        this.card = card;

        // Rebuilds the front background; a selected card fades to the new card's highlight.
        updateFrontBackground(card, false);
        setCreditCardNumber(card.getNumber());
        setExpiration(card.getExpiryMonth(), card.getExpiryYear());
        setCardLogo(card.getBrand());
        applyCvcLength(card);
    }

    /**
     * Each call builds fresh drawables, so any fade in progress is dropped. In edit mode the
     * highlight layer is the edit-mode drawable whatever the brand; otherwise it comes from
     * selectedBackgroundFor.
     */
    private void updateFrontBackground(RecurringCreditCard card, boolean editMode) {
        Drawable bkgDrawable = ContextCompat.getDrawable(getContext(), R.drawable.credit_card_view_front_bkg_idle);
        Drawable selectedBkgDrawable = editMode
                ? ContextCompat.getDrawable(getContext(), R.drawable.credit_card_view_front_bkg_selected_edit_mode)
                : selectedBackgroundFor(card);
        TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[] { bkgDrawable, selectedBkgDrawable }
        );

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            frontSide.setBackground(transitionDrawable);
        } else {
            frontSide.setBackgroundDrawable(transitionDrawable);
        }
        // The new drawable starts on its idle layer, so a selected card is moved to its highlight.
        if (isSelected()) {
            showSelectedState();
        }
    }

    /**
     * The number is passed as the single argument of a format string resource, so how much of it
     * is hidden depends on that resource.
     */
    private void setCreditCardNumber(String originalNumber) {
        numberText.setCustomTextFormat(
                R.string.NEXTGEN_CARD_NUMBER_HIDDEN_PARAMETER,
                new Object[]{originalNumber}
        );
    }

    private void setExpiration(int month, int year) {
        // The year is reduced by 2000 and both parts are padded to two digits: month 3 with year
        // 2027 gives "03 / 27". Locale.ENGLISH keeps Western digits in every locale.
        final String text = String.format(Locale.ENGLISH,"%02d / %02d", month, year-2000);
        expirationText.setText(text);
    }

    /**
     * Matches the raw brand string exactly and case-sensitively, unlike applyCvcLength, which
     * normalizes it first. An unmatched brand leaves id at 0 and hides the logo with GONE, so it
     * takes no space.
     */
    private void setCardLogo(String brandName) {
        final int id;
        switch (brandName) {
            case "mastercard":
                id = R.drawable.card_type_mastercard;
                break;

            case "amex":
                id = R.drawable.card_type_amex;
                break;

            case "jcb":
                id = R.drawable.card_type_jcb;
                break;

            case "cup":
                id = R.drawable.card_type_union_pay;
                break;

            case "visa":
                id = R.drawable.card_type_visa;
                break;

            default:
                id = 0;
        }

        if (id != 0) {
            logoImage.setImageResource(id);
            logoImage.setVisibility(VISIBLE);
        } else {
            logoImage.setVisibility(GONE);
        }
    }

    /**
     * Replaces every filter on the CVC field with one length filter sized by the normalized brand,
     * so input past that length is rejected as it is typed.
     */
    private void applyCvcLength(RecurringCreditCard card) {
        final String cardType = CardUtils.normalizeBrand(card.getBrand());
        final int maxLength = CardUtils.cvvLength(cardType);
        final InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        cvcEdit.setFilters(filterArray);
    }

    /**
     * Three brands get their own highlight and every other brand shares the default.
     * createTransition uses the same choice.
     */
    private Drawable selectedBackgroundFor(RecurringCreditCard card) {
        int bkgRes;
        switch (card.getBrand()) {
            case "amex":
                bkgRes = R.drawable.credit_card_view_front_bkg_selected_amex;
                break;

            case "mastercard":
                bkgRes = R.drawable.credit_card_view_front_bkg_selected_mastercard;
                break;

            case "visa":
                bkgRes = R.drawable.credit_card_view_front_bkg_selected_visa;
                break;

            default:
                bkgRes = R.drawable.credit_card_view_front_bkg_selected_default;
        }

        return ContextCompat.getDrawable(getContext(), bkgRes);
    }

    public RecurringCreditCard getCard() {
        return card;
    }

    public void enterEditMode() {
        updateFrontBackground(card, true);
    }

    public void exitEditMode() {
        updateFrontBackground(card, false);
    }

    /**
     * Each call adds another watcher rather than replacing one. After every edit the listener
     * receives the current validity and the text as typed.
     */
    public void setCvcListener(final CvcChangeListener listener) {
        cvcEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Unused
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unused
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onCvcChanged(
                        isCvcLengthValid(),
                        getCvc()
                );
            }
        });
    }

    /**
     * Valid only at exactly the brand's length: if cvvLength gives 3, then "12" is false and "123"
     * is true. The length filter keeps the text from growing longer.
     */
    public boolean isCvcLengthValid() {
        final String cardType = CardUtils.normalizeBrand(card.getBrand());
        final int maxLength = CardUtils.cvvLength(cardType);
        return cvcEdit.length() == maxLength;
    }

    public String getCvc() {
        return cvcEdit.getText().toString();
    }

    public interface CvcChangeListener {
        void onCvcChanged(boolean valid, String cvc);
    }

    /**
     * Builds a flip transition that carries this card's brand highlight and targets only views
     * with the given transition name. SavedCreditCardsView sets that name on the selected card.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Transition createTransition(String transitionName) {
        Transition flipTransition = new CardFlipTransition(this, selectedBackgroundFor(card));
        flipTransition.addTarget(transitionName);
        return flipTransition;
    }

    /**
     * Recolors the three front text fields together; the logo keeps its own colors.
     */
    private void setFrontTextColor(int colorResId) {
        final int color = ContextCompat.getColor(getContext(), colorResId);
        numberText.setTextColor(color);
        expirationText.setTextColor(color);
        expirationTitleText.setTextColor(color);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calls the parent first so the view's selected state is up to date before the visuals
        // change. Only a selected card fades back: reversing a drawable never started runs forward.
        final boolean wasSelected = isSelected();
        super.setSelected(selected);
        if (selected) {
            showSelectedState();
        } else if (wasSelected) {
            showUnselectedState();
        }
        Log.d(TAG, "setSelected: " + selected);
    }

    /**
     * The cast holds because updateFrontBackground is the only place in this class that sets the
     * front background. Text turns white over the highlight.
     */
    private void showSelectedState() {
        TransitionDrawable bkg = (TransitionDrawable) frontSide.getBackground();
        bkg.startTransition(animationDuration);
        setFrontTextColor(R.color.white);
    }

    /**
     * Runs the same drawable back to its idle layer and restores black text.
     */
    private void showUnselectedState() {
        TransitionDrawable bkg = (TransitionDrawable) frontSide.getBackground();
        bkg.reverseTransition(animationDuration);
        setFrontTextColor(R.color.black);
    }

    /**
     * Exposes the CVC field so callers can move focus or the keyboard to it.
     */
    public View getFocusableView() {
        return cvcEdit;
    }

    /**
     * Rotation and visibility are set at once, with no animation: the whole view turns 180 degrees
     * about Y, the front is hidden and the CVC field is shown.
     */
    public void flipToBack() {
        setRotationY(180f);
        frontSide.setVisibility(INVISIBLE);
        cvcEdit.setVisibility(VISIBLE);
    }
}
