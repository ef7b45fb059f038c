/*
 * Fetches the tracking position for a position id as PackagePositionInfo. It passes no loading
 * listener, and both requiresAuth and forceAuth return true. It keeps its own listener and id so
 * createCopy can rebuild the same request.
 */
package unnamed;

import com.global.foodpanda.android.data.models.PackagePositionInfo;
import com.google.gson.reflect.TypeToken;

public class PackagePositionRequest extends FoodpandaRequest<PackagePositionInfo> {

    /**
     * The same listener that was given to the base constructor, read back by createCopy.
     */
    private ResponseListener<PackagePositionInfo> listener;
    private String positionId;

    public PackagePositionRequest(ResponseListener<PackagePositionInfo> listener, String positionId) {
        super(Method.GET, ApiUrls.orderTrackingUrl(positionId),
                null, listener, null, new TypeToken<PackagePositionInfo>(){}.getType());
        this.listener = listener;
        this.positionId = positionId;
    }

    @Override
    protected FoodpandaRequest<PackagePositionInfo> createCopy() {
        return new PackagePositionRequest(listener, positionId);
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected boolean forceAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }

}
