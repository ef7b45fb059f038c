/*
 * Order-status card asking what the user thinks of a vendor, with a rate button that reports to a
 * RatingListener. setRated shows or hides the button, bind sets the listener, the stored rating
 * and the title text, and a click on the button notifies the listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;

public class RateRestaurantView extends OrderStatusTimeLayout implements View.OnClickListener {

    private int rating;
    private RatingListener listener;
    private boolean rated = false;

    public interface RatingListener {
        void onRatingSelected(int rating);
    }

    public RateRestaurantView(Context context) {
        super(context);
        setupLayout();
    }

    private void setupLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.order_status_rate_restaurant, this, true);
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).weight = 1;

        // At construction rated is false, so the button starts visible with this view as its click
        // listener.
        setRated(rated, rating);
    }

    public void setRated(boolean rated, int rating) {
        this.rated = rated;
        this.rating = rating;
        // Once rated, the button is hidden; otherwise it is shown and wired to this view.
        if(this.rated){
            findViewById(R.id.rate_vendor).setVisibility(GONE);
        }else{
            findViewById(R.id.rate_vendor).setVisibility(VISIBLE);
            findViewById(R.id.rate_vendor).setOnClickListener(this);
        }
    }

    public void bind(RatingListener listener, String vendorName, int rating) {
        this.listener = listener;
        this.rating = rating;
        FoodPandaTextView titleView = (FoodPandaTextView) findViewById(R.id.title);
        titleView.setCustomTextFormat(R.string.NEXTGEN_WHAT_DO_YOU_THINK_OF_PARAM, vendorName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rate_vendor && listener!=null) {
            // Passes -1 rather than the stored rating.
            listener.onRatingSelected(-1);
        }
    }
}
