/*
 * RecyclerView adapter that shows one row per VendorOpening, with the day in one text view and its
 * times text in another. Rows are inflated from opening_hours_cell with the context given to the
 * constructor. Each holder looks up its two text views once, so binding only sets text. The
 * openings list is kept by reference, so the caller's list sets the row count and order.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.vendors.VendorOpening;

import java.util.List;

public class OpeningHoursAdapter extends RecyclerView.Adapter<OpeningHoursAdapter.OpeningViewHolder> {

    List<VendorOpening> openings;
    Context context;

    public class OpeningViewHolder extends RecyclerView.ViewHolder {

        private FoodPandaTextView day;
        private FoodPandaTextView time;

        public OpeningViewHolder(View itemView) {
            super(itemView);
            day = (FoodPandaTextView) itemView.findViewById(R.id.dayTextView);
            time = (FoodPandaTextView) itemView.findViewById(R.id.timeTextView);
        }
    }

    public OpeningHoursAdapter(Context context, List<VendorOpening> openings) {
        this.openings = openings;
        this.context = context;
    }

    @Override
    public OpeningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.opening_hours_cell, parent, false);
        return new OpeningViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OpeningViewHolder holder, int position) {
        // get relies on position being below getItemCount, which reads the same list.
        VendorOpening vendorOpening = openings.get(position);
        holder.day.setText(vendorOpening.getDay());
        holder.time.setText(vendorOpening.getTimesText());
    }

    @Override
    public int getItemCount() {
        return openings.size();
    }

}
