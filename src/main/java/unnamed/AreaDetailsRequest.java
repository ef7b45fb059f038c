/*
 * Fetches extended details for one area id and decodes them as an Area. The id is stored so
 * createCopy can rebuild the same GET with the same loading and response listeners.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.google.gson.reflect.TypeToken;
import unnamed.VisibilityListeners.VisibilityListener;

public class AreaDetailsRequest extends FoodpandaRequest<Area> {

    private String areaId;

    public AreaDetailsRequest(
        final String areaId,
        final VisibilityListener loadingListener,
        final ResponseListener<Area> responseListener) {
        super(Method.GET, ApiUrls.extendedDetailsUrl(areaId), null, responseListener, loadingListener, new TypeToken<Area>() {}.getType());
        this.areaId = areaId;
    }

    @Override
    protected FoodpandaRequest<Area> createCopy() {
        return new AreaDetailsRequest(areaId, loadingListener, responseListener);
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_DOWNLOADING_AREA_DETAILS_LOADING;
    }
}
