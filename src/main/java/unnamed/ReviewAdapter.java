/*
 * Shows reviews in a RecyclerView, one row per review, all built from the same layout. The adapter
 * keeps the list it was given. onCreateViewHolder and onBindViewHolder pass their work to
 * createReviewHolder and bindHolder, which fill in the name, date and rating, plus the comment and
 * title when they are present.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.Review;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter {

    /**
     * One static formatter shared by every adapter instance. It prints day, month and four-digit
     * year separated by dots, with day and month padded to two digits.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    private final ArrayList<Review> reviews;

    public ReviewAdapter(ArrayList<Review> reviews) {
        // The caller's list itself is kept, not a copy, so changes made to it elsewhere change
        // what the adapter shows; null becomes an empty list.
        this.reviews = (reviews != null) ? reviews : new ArrayList<Review>();
    }

    public void addReviews(ArrayList<Review> newReviews) {
        if (newReviews != null) {
            // Appends without any notify call, so the RecyclerView sees the new rows only when
            // something notifies this adapter.
            reviews.addAll(newReviews);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReviewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseReviewHolder) holder, position);
    }

    /**
     * viewType is ignored; every row uses the review layout.
     */
    public BaseReviewHolder createReviewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.review_layout, parent, false);

        return new ReviewHolder(itemView);
    }

    public void bindHolder(BaseReviewHolder holder, int position) {
        // A holder of any other type is left unbound.
        if (holder instanceof ReviewHolder) {
            bindReviewHolder((ReviewHolder) holder, position);
        }
    }

    private void bindReviewHolder(ReviewHolder holder, int position) {
        Review review = getReview(position);

        // A null review leaves the holder's views as they were from their previous use.
        if (review != null) {
            holder.nameView.setText(review.customerName);
            holder.dateView.setText(dateFormat.format(review.reviewDate));
            holder.ratingBar.setRating(review.rating);

            // Both optional fields are shown or hidden on every bind, because a recycled holder
            // may still show another review's comment or title.
            if (!TextUtils.isEmpty(review.comment)) {
                holder.commentView.setText(review.comment);
                holder.commentView.setVisibility(View.VISIBLE);
            } else {
                holder.commentView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(review.title)) {
                holder.commentTitleView.setText(review.title);
                holder.commentTitleView.setVisibility(View.VISIBLE);
            } else {
                holder.commentTitleView.setVisibility(View.GONE);
            }
        }
    }

    public Review getReview(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes when rows move.
        return position;
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    static class BaseReviewHolder extends RecyclerView.ViewHolder {
        BaseReviewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ReviewHolder extends BaseReviewHolder {
        public final FoodPandaTextView nameView;
        public final FoodPandaTextView dateView;
        public final RatingBar ratingBar;
        public final FoodPandaTextView commentView;
        public final FoodPandaTextView commentTitleView;

        ReviewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.textViewName);
            dateView = itemView.findViewById(R.id.textViewDate);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            commentView = itemView.findViewById(R.id.textViewComment);
            commentTitleView = itemView.findViewById(R.id.textViewCommentTitle);
        }
    }

}
