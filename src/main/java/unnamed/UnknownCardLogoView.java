package unnamed;

import android.content.Context;

/**
 * Unknown card logo is a special case, that needs to be updated whenever one of the other types is set.
 * In other words, when one of the other logos become visible, unknown needs to be hidden.
 */
public class UnknownCardLogoView extends CardLogoView {
    public UnknownCardLogoView(Context context) {
        super(context, "unknown");
    }

    /**
     * The generic logo shows for "unknown", and in unknown country mode it hides when a known type
     * is entered.
     */
    @Override
    public void updateCardType(String cardType) {
        if ("unknown".equals(cardType)) {
            show();
        } else if (isInUnknownCountryMode()) {
            hide();
        }
    }

    /**
     * The reverse of the base toggle: hidden in normal mode and shown in unknown country mode.
     */
    @Override
    public void toggle() {
        if (!isInUnknownCountryMode()) {
            hide();
        } else {
            show();
        }
    }
}
