package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;

/**
 * The drawer's info page: it shows the list of help pages.
 */
public class InfoFragment extends MenuFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list stays in the child manager while this page is detached, so it is added once.
        if (getInnerFragment() == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.innerFragment, new HelpListFragment())
                    .commit();
        }
    }

    @Override
    public String getTitle(Context context) {
        return LocalizedStrings.getInstance().translate(context, null, null, R.string.NEXTGEN_INFO);
    }

    @Override
    protected String getScreenName() {
        // A fixed name, not translated, unlike the title.
        return "Info Screen";
    }
}
