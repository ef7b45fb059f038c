/*
 * Fetches the CMS help pages as a list of HelpPage with a plain GET and no custom parsing, returns
 * 0 as its message resource id, and is rebuilt by createCopy from the same listeners.
 */
package unnamed;

import com.global.foodpanda.android.data.models.HelpPage;
import com.google.gson.reflect.TypeToken;
import unnamed.VisibilityListeners.VisibilityListener;

import java.util.ArrayList;

public class HelpPagesRequest extends FoodpandaRequest<ArrayList<HelpPage>> {

    public HelpPagesRequest(VisibilityListener loadingListener,
                            final ResponseListener<ArrayList<HelpPage>> responseListener) {
        super(Method.GET, ApiUrls.cmsUrl(), null, responseListener, loadingListener, new TypeToken<ArrayList<HelpPage>>() {}.getType());
    }

    @Override
    protected FoodpandaRequest<ArrayList<HelpPage>> createCopy() {
        return new HelpPagesRequest(loadingListener, responseListener);
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }

}
