/*
 * Shows a vendor's reviews in a dialog and loads them page by page. onCreate builds the adapter
 * from the list in the arguments and at once requests a page of 10 offset by the current item
 * count. ReviewsCallback appends each page, updates the total and the title, and dismisses the
 * dialog when a page comes back empty. ReviewsScrollListener requests the next page when the user
 * scrolls to the end while more reviews are available; the loading flag keeps requests from
 * overlapping.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaButton;
import com.global.foodpanda.android.data.models.Review;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ReviewsDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	private FoodPandaButton backButton;
	private ReviewAdapter reviewsAdapter;
	private View footerView;
	/**
	 * Total number of reviews reported by the server, updated from each page and compared with the
	 * adapter's count to decide whether more exist.
	 */
	private int availableReviews;
	private int vendorId;
	/**
	 * True from loadReviews until either callback runs.
	 */
	boolean loading = false;

	public static ReviewsDialogFragment newInstance(ArrayList<Review> reviews, int availableReviews, int vendorId) {
		ReviewsDialogFragment fragment = new ReviewsDialogFragment();
		final Bundle args = new Bundle();
		args.putParcelableArrayList("reviews", reviews);
		args.putInt("available_reviews", availableReviews);
		args.putInt("vendor_id", vendorId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.AlmostFullWidthDialog);

		ArrayList<Review> reviews = getArguments().getParcelableArrayList("reviews");
		reviewsAdapter = new ReviewAdapter(reviews);

		availableReviews = getArguments().getInt("available_reviews");
		vendorId = getArguments().getInt("vendor_id");

		// The first page is requested before the view exists; a response arriving without a footer
		// view is not shown, but loading is still reset.
		loadReviews();
	}

	public void loadReviews() {
		loading = true;
		// Page size 10 with offset equal to the loaded count, e.g. 20 loaded reviews request items
		// 20 to 29.
		ReviewsRequest reviewsRequest = new ReviewsRequest(vendorId, 10, reviewsAdapter.getItemCount(), null, new ReviewsCallback());
		reviewsRequest.send();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_fragment_reviews, container, false);

		backButton = (FoodPandaButton) root.findViewById(R.id.buttonBack);
		backButton.setOnClickListener(this);
		footerView = root.findViewById(R.id.footerView);

		RecyclerView listView = (RecyclerView) root.findViewById(android.R.id.list);
		listView.setLayoutManager(new LinearLayoutManager(FoodpandaApplication.getAppContext()));
		listView.addItemDecoration(new ListDividerDecoration(ContextCompat.getDrawable(getContext(),R.drawable.grey_color_separator)));
		listView.setAdapter(reviewsAdapter);

		listView.addOnScrollListener(new ReviewsScrollListener());
		return root;
	}

	private void updateTitle() {
		// The count is formatted for the default locale, e.g. with grouping separators.
		backButton.setCustomTextWithArgs(R.string.NEXTGEN_X_REVIEWS, NumberFormat.getNumberInstance().format(availableReviews));
	}

	@Override
	protected String getScreenName() {
		return "Restaurant Reviews Screen";
	}

	class ReviewsCallback implements ResponseListener<PagedResponse<Review>> {

		@Override
		public void onResponse(PagedResponse<Review> response) {
			if (isAdded() && !isDetached() && !isRemoving() && footerView != null) {
				footerView.setVisibility(View.GONE);
				// A null or empty page dismisses the dialog, including a first page for a vendor
				// that turns out to have none.
				if (response == null || response.getItems() == null || reviewsAdapter == null || response.getItems().size() <= 0) {
					dismissAllowingStateLoss();
				} else {
					availableReviews = response.getAvailableCount();
					reviewsAdapter.addReviews(response.getItems());
					reviewsAdapter.notifyDataSetChanged();
					updateTitle();
				}
			}
			loading = false;
		}

		@Override
		public void onErrorResponse(VolleyError response) {
			if (isAdded() && !isDetached() && !isRemoving()) {
				footerView.setVisibility(View.GONE);
			}
			loading = false;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.buttonBack) {
			dismiss();
		}
	}

	class ReviewsScrollListener extends RecyclerView.OnScrollListener {
		private boolean isScrolling = false;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// True only while the user is dragging, so the keyboard is hidden for user scrolls and
			// not for flings.
			isScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING;
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Only downward scrolls can reach the end of the list.
			if (dy > 0) {
				if (isScrolling) {
					recyclerView.requestFocus();
					ViewUtils.hideKeyboard(getActivity(), recyclerView);
				}
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				final int visibleItemCount = layoutManager.getChildCount();
				final int totalItemCount = layoutManager.getItemCount();
				final int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

				// Example: 5 visible children, first visible 15 and 20 items in total give 20 >=
				// 20, so the end is reached.
				if (visibleItemCount + pastVisibleItems >= totalItemCount)
				{
					// More available shows the footer and loads the next page unless one is in
					// flight; otherwise the footer is hidden.
					if (availableReviews > reviewsAdapter.getItemCount()) {
						if (!loading) {
							footerView.setVisibility(View.VISIBLE);
							loadReviews();
						}
					} else {
						footerView.setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
