/*
 * Shows a dialog where the user rates a vendor with stars and writes a title and a comment, then
 * sends them as a review. The OK button or the keyboard's done action builds a
 * SubmitReviewRequest. That request gets this dialog as its loading listener and reviewCallback as
 * its reply handler. On success, or when the server reports that a review already exists, the
 * attached ReviewListener is told. The dialog closes on any reply. The star count and the order
 * code are written to saved state so they outlive recreation of the fragment.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.CustomProgressBar;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.net.base.ApiError;

public class AddReviewDialog extends CornerDialogFragment implements
		VisibilityListeners.VisibilityListener, View.OnClickListener, RatingBar.OnRatingBarChangeListener, TextView.OnEditorActionListener {

	/**
	 * Public so callers can use it as the transaction tag when they show this dialog.
	 */
	public static String fragmentTag = "AddReviewDialogFragment";
	/**
	 * Bundle keys shared by newInstance, onSaveInstanceState and onCreate, so each writer and
	 * reader must use the same key.
	 */
	private static String vendorIdKey = "vendor_id_key";
	private static String vendorNameKey = "vendor_name_key";
	private static String initialStarsKey = "initialStars";
	private static String orderCodeKey = "order_code";

	private FoodPandaEditText titleInput;
	private FoodPandaEditText commentInput;
	private RatingBar ratingBar;
	private CustomProgressBar loadingIndicator;

	private int vendorId;
	private String vendorName;
	private String orderCode;
	private float initialStars;

	/**
	 * Stays null when neither the parent fragment nor the activity implements ReviewListener, so
	 * every call to it is guarded.
	 */
	@Nullable
	private ReviewListener listener;

	/**
	 * Reply handler passed to SubmitReviewRequest; the Void type means a successful reply carries
	 * no body.
	 */
	private ResponseListener<Void> reviewCallback = new ResponseListener<Void>() {
		@Override
		public void onResponse(final Void response) {
			ViewUtils.showStringResource(getActivity(), R.string.NEXTGEN_REVIEW_ADDED);
			// The reply can arrive after the dialog has gone, so it is dismissed only while still
			// added. The state-loss variant lets this run even after the host has saved its state.
			if (isAdded() && !isDetached()) {
				dismissAllowingStateLoss();
			}
			if (null != listener) {
				listener.onReviewSubmitted();
			}

			// The rating is truncated to a whole number here, so a value of 3.5 is recorded as 3.
			TrackingHelper.storeCartItem((int) initialStars, vendorId, vendorName);
		}

		// Any failure closes the dialog, but only a ReviewAlreadyExistsException (compared
		// case-insensitively) counts as a submitted review. Other errors, and non-ApiError
		// failures, close the dialog without notifying the listener.
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			if (isAdded() && !isDetached()) {
				dismissAllowingStateLoss();
			}
			if (null != volleyError) {
				if (volleyError instanceof ApiError) {
					String exceptionType = ((ApiError)volleyError).getExceptionType();
					if (null != exceptionType && exceptionType.equalsIgnoreCase("ReviewAlreadyExistsException")) {
						if (null != listener) {
							listener.onReviewSubmitted();
						}
					}
				}
			}
		}
	};


	/**
	 * Use this factory method to create a new instance of this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment AddReviewDialog.
	 */
	public static AddReviewDialog newInstance(int vendor_id, String vendor_name, float intialStars, String order_code) {
		AddReviewDialog fragment = new AddReviewDialog();
		Bundle bundle = new Bundle();
		bundle.putInt(vendorIdKey, vendor_id);
		bundle.putString(vendorNameKey, vendor_name);
		bundle.putFloat(initialStarsKey, intialStars);
		bundle.putString(orderCodeKey, order_code);
		// Values go into the fragment arguments, so onCreate can read them again after the system
		// recreates the fragment.
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * The parent fragment takes precedence over the activity when both implement ReviewListener.
	 */
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		if (getParentFragment() instanceof ReviewListener) {
			listener = (ReviewListener) getParentFragment();
		} else if (activity instanceof ReviewListener) {
			listener = (ReviewListener) activity;
		}
	}

	/**
	 * Only the stars and the order code are saved; vendor id and name are always read back from
	 * the arguments.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		outState.putFloat(initialStarsKey, initialStars);
		outState.putString(orderCodeKey, orderCode);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Both parameters are ignored; these callbacks only toggle the progress indicator while the
	 * review request runs.
	 */
	@Override public void onLoadingStarted(final boolean show,
			final int messageRes) {
		loadingIndicator.setVisibility(View.VISIBLE);
	}

	@Override public void onLoadingFinished(final boolean show,
			final int messageRes) {
		loadingIndicator.setVisibility(View.GONE);
	}

	public interface ReviewListener {
		void onReviewSubmitted();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence for the stars, so a rating the user changed is not reset by
		// the original argument on rotation.
		if (savedInstanceState == null) {
			if (getArguments() != null) {
				initialStars = getArguments().getFloat(initialStarsKey);
			}
		} else {
			initialStars = savedInstanceState.getFloat(initialStarsKey);
			orderCode = savedInstanceState.getString(orderCodeKey);
		}
		// Runs after the saved-state branch, so whenever arguments exist the order code from the
		// arguments overwrites the saved one.
		if (getArguments() != null) {
			vendorId = getArguments().getInt(vendorIdKey);
			vendorName = getArguments().getString(vendorNameKey);
			orderCode = getArguments().getString(orderCodeKey);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_fragment_add_review, container, false);
		((FoodPandaTextView) rootView.findViewById(R.id.dialogTitle)).setText(vendorName);
		loadingIndicator = (CustomProgressBar) rootView.findViewById(R.id.loadingIndicator);

		commentInput = (FoodPandaEditText) rootView.findViewById(R.id.editTextComment);
		commentInput.setShouldKeepSpaceForHintAlways(true);
		commentInput.setOnEditorActionListener(this);

		titleInput = (FoodPandaEditText) rootView.findViewById(R.id.editTextTitle);
		titleInput.setShouldKeepSpaceForHintAlways(true);
		titleInput.setOnEditorActionListener(this);

		ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(this);

		// A negative initial value leaves the bar at its layout default.
		if (initialStars >= 0) {
			ratingBar.setRating(initialStars);
		}

		rootView.findViewById(R.id.buttonOk).setOnClickListener(this);
		rootView.findViewById(R.id.buttonCancel).setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.buttonCancel:
				dismiss();
				break;
			case R.id.buttonOk:
				submitReview();
				break;
		}
	}

	/**
	 * Prefers the signed-in user and falls back to the guest user; the request needs the first
	 * name and id taken from that user's extras.
	 */
	private void submitReview() {
		UserData user = CustomerSession.getUserData();
		if (null == user) {
			user = CustomerSession.getGuestUserData();
		}

		// Without a user or extras there is nothing to identify the reviewer, so the dialog closes
		// and nothing is sent.
		if (user == null || user.getExtras() == null) {
			dismiss();
			return;
		}

		// The rating is cast to int, dropping any fraction; title and comment are sent as typed,
		// including empty strings.
		SubmitReviewRequest request = new SubmitReviewRequest(orderCode, reviewCallback, this,
			(String) user.getExtras().get("first_name"), (String) user.getExtras().get("id"), vendorId,
				titleInput.getText().toString(), commentInput.getText().toString(), (int)ratingBar.getRating());
		request.send();
	}

	/**
	 * The keyboard is hidden through titleInput as the anchor view, and only while an activity is
	 * attached.
	 */
	@Override
	public void dismiss() {
		if (null != getActivity()) {
			ViewUtils.hideKeyboard(getActivity(), titleInput);
		}
		super.dismiss();
	}

	/**
	 * Both text fields register this handler, so pressing done in either one submits. Returning
	 * true consumes the action.
	 */
	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			submitReview();
			return true;
		}

		return false;
	}

	/**
	 * Each change is kept in initialStars so saved state and the tracking call see the user's
	 * latest rating.
	 */
	@Override
	public void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser) {
		initialStars = rating;
		// Holds a minimum of one star: dragging the bar to 0 sets it back to 1.
		if (rating < 1) {
			if (null != ratingBar) {
				ratingBar.setRating(1);
			}
		}
	}
}
