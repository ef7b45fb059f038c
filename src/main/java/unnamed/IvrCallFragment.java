/*
 * Shows the screen telling the user that a call is coming to a given phone number, and asks for
 * that call once when the screen is first created. The number is passed in through the arguments
 * built by newInstance and saved again in onSaveInstanceState. onCreateView shows it in bold
 * inside a localized message. showTick is public and swaps the image for a tick when another
 * component calls it.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.CustomTypefaceSpan;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;

public class IvrCallFragment extends BaseFragment
{
    private FoodPandaTextView messageView;
    private ImageView imageView;
    private String phoneNumber;

    /**
     * The number is stored under "phone_number", the same key that onCreate and
     * onSaveInstanceState read and write.
     */
    public static IvrCallFragment newInstance(String phoneNumber)
    {
        IvrCallFragment fragment = new IvrCallFragment();

        Bundle bundle = new Bundle();
        bundle.putString("phone_number",phoneNumber);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected String getScreenName()
    {
        return "IVR Call Me Screen";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments take precedence, so the saved state is only consulted when the fragment has no
        // arguments.
        if (getArguments() != null)
        {
            phoneNumber = getArguments().getString("phone_number");
        }
        else if (savedInstanceState != null)
        {
            phoneNumber = savedInstanceState.getString("phone_number");
        }
        // The call request is sent only when savedInstanceState is null, so recreating the
        // fragment, for example on rotation, does not ask for a second call.
        if (savedInstanceState == null)
        {
            new SmsVerificationRequest2(callback, this).prefetch().send();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.call_fragment, container, false);
        messageView = (FoodPandaTextView)rootView.findViewById(R.id.msg);
        imageView =(ImageView)rootView.findViewById(R.id.image);
        updateMessage();
        return rootView;
    }

    public void updateMessage()
    {
        // With no number the layout's default text stays, because the localized string needs the
        // number as its only format argument.
        if (TextUtils.isEmpty(phoneNumber)) return;
        String message = LocalizedStrings.getInstance().translateId(getContext(), null, null, R.string.NEXTGEN_WILL_SHORTLY_GET_A_CALL, new Object[]{phoneNumber});
        SpannableString ss = new SpannableString(message);
        // Only the first occurrence is made bold; if the translation does not contain the number
        // verbatim, index is -1 and the text is shown plain. For "+49 123" at index 20, the span
        // covers characters 20 to 27.
        int index = message.indexOf(phoneNumber);
        if (index >= 0)
        {
            ss.setSpan(new CustomTypefaceSpan(TypefaceCache.getTypeface(getContext(), Typeface.BOLD)), index, index + phoneNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        messageView.setText(ss);
    }

    public void showTick()
    {
        imageView.setImageResource(R.drawable.tick_big);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("phone_number", phoneNumber);
    }

    /**
     * Both outcomes are ignored, so nothing on this screen depends on whether the call request
     * succeeds.
     */
    private ResponseListener<Void> callback = new ResponseListener<Void>()
    {
        @Override
        public void onSuccess(Void response)
        {

        }

        @Override
        public void onError(VolleyError error)
        {
        }
    };
}
