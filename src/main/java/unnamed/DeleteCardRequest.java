package unnamed;

import com.global.foodpanda.android.R;

public class DeleteCardRequest extends FoodpandaRequest<Boolean> {

    private String cardKey;

    public DeleteCardRequest(String cardKey, ResponseListener responseListener, VisibilityListeners.VisibilityListener loadingListener) {
        // DELETE with no body. 180 s timeout and no retry.
        super(3, ApiUrls.getCardUrl(cardKey), null, responseListener, loadingListener, new ega<Boolean>() {
        }.b());
        this.cardKey = cardKey;
        a(new yn(180000, 0, 1f));
    }

    @Override
    protected FoodpandaRequest createCopy() {
        return new DeleteCardRequest(cardKey, responseListener, loadingListener);
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_DELETING_CARD;
    }
}
