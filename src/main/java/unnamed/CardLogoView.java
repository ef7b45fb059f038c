/*
 * Image view showing the logo for one fixed card type, sized from dimension resources with a right
 * margin. Its visibility follows updateCardType and toggle, both of which depend on the
 * unknown-country flag set through setInUnknownCountryMode. Equality and hash use only the card
 * type.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.support.v4.util.ObjectsCompat;

import com.global.foodpanda.android.R;

public class CardLogoView extends AppCompatImageView {

    /**
     * When true, a matching card type shows the view again and toggle hides it.
     */
    private boolean unknownCountryMode = false;
    private final String cardType;

    public CardLogoView(Context context, String cardType) {
        super(context);
        this.cardType = cardType;

        setImageResource(logoFor(this.cardType));
        applyLogoLayout();
    }

    private @DrawableRes int logoFor(String cardType) {
        @DrawableRes int resId;
        // Accepts only the six listed type strings. Any other string throws, and a null type
        // throws NullPointerException from the string switch, so construction fails for
        // unrecognised types.
        switch (cardType) {
            case "amex":
                resId = R.drawable.card_type_amex;
                break;

            case "visa":
                resId = R.drawable.visa_small;
                break;

            case "mastercard":
                resId = R.drawable.master_card_small;
                break;

            case "cup":
                resId = R.drawable.card_type_union_pay;
                break;

            case "jcb":
                resId = R.drawable.card_type_jcb;
                break;

            case "unknown":
                resId = R.drawable.card_type_generic;
                break;

            default:
                throw new IllegalStateException("Cannot get logo: not a card type");
        }

        return resId;
    }

    private void applyLogoLayout() {
        int widthPixels = dimenPixels(R.dimen.credit_card_logo_width);
        int heightPixels = dimenPixels(R.dimen.credit_card_logo_height);
        int marginPixels = dimenPixels(R.dimen.padding_8);

        // Width and height come from resources in pixels, and only the right margin is set,
        // leaving a gap after each logo.
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixels, heightPixels);
        layoutParams.setMargins(0, 0, marginPixels, 0);  //right margin

        setLayoutParams(layoutParams);
    }

    private int dimenPixels(@DimenRes int id) {
        return getContext().getResources().getDimensionPixelSize(id);
    }

    public void updateCardType(String cardType) {
        // A different type always hides this logo. The same type shows it only in unknown-country
        // mode and otherwise leaves its visibility unchanged.
        if (!this.cardType.equals(cardType)) {
            hide();
        } else {
            // restore in case it had been hidden.
            if (unknownCountryMode) {
                show();
            }
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void toggle() {
        // Outside unknown-country mode this shows the logo; inside that mode it hides it.
        if (!unknownCountryMode) {
            show();
        } else {
            hide();
        }
    }

    protected boolean isInUnknownCountryMode() {
        return unknownCountryMode;
    }

    public void setInUnknownCountryMode(boolean unknownCountryMode) {
        this.unknownCountryMode = unknownCountryMode;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(cardType);
    }

    @Override
    public boolean equals(Object o) {
        // Two logo views are equal whenever their card types match, even if they are different
        // instances, so hash-based collections treat views of one type as duplicates.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CardLogoView that = (CardLogoView) o;
        return ObjectsCompat.equals(cardType, that.cardType);
    }

    public String getCardType() {
        return cardType;
    }
}
