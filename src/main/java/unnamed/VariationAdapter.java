/*
 * Lists a product's variations as a single-choice list, each row showing the name, the formatted
 * price and a check mark. selectedPosition tracks the chosen row. The inner holder's click handler
 * updates it, tells the listener, and then rebinds every row so only the new choice is checked.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.CheckableImageView;
import com.global.foodpanda.android.data.models.vendors.ProductVariation;

import java.util.ArrayList;

public class VariationAdapter extends RecyclerView.Adapter {

    /**
     * Used only to get the inflater for new rows.
     */
    private Context context;

    private ArrayList<ProductVariation> variations;
    /**
     * Starts at 0, so the first row shows as checked until setSelectedPosition or a click changes
     * it.
     */
    private int selectedPosition;
    private OnVariationClickListener listener;


    public interface OnVariationClickListener {
        void onVariationClick(ProductVariation variation);
    }

    public VariationAdapter(Context context, ArrayList<ProductVariation> variations,
                            OnVariationClickListener listener) {
        this.context = context;
        this.variations = variations;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a VariationHolder, so this cast holds.
        bindVariationHolder((VariationHolder) holder, position);
    }

    public VariationHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.choices_child_item, parent, false);
        return new VariationHolder(itemView);
    }

    public void bindVariationHolder(VariationHolder holder, int position) {
        ProductVariation variation = variations.get(position);
        if (variation != null) {
            holder.nameView.setText(variation.getName());
            holder.priceView.setText(variation.getFormattedPrice());
            // Each bind works the check mark out again from selectedPosition, which clears it on
            // rows that were checked before.
            holder.checkBox.setChecked(position == selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return variations.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; rows already on screen keep their state until they are bound
        // again.
        this.selectedPosition = selectedPosition;
    }

    /**
     * A non-static inner class, so its click handler can change the adapter's selection and call
     * notifyDataSetChanged.
     */
    public class VariationHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private CheckableImageView checkBox;
        private TextView nameView;
        private TextView priceView;

        public VariationHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            nameView = itemView.findViewById(R.id.child_name);
            priceView = itemView.findViewById(R.id.child_price);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is returned when the row is no longer tied to the data, e.g. during a
            // pending update, and such clicks are ignored.
            if (position == RecyclerView.NO_POSITION) return;
            selectedPosition = position;
            // The listener must be non-null, as it is called directly; it hears about the click
            // before the rows are redrawn.
            listener.onVariationClick(variations.get(position));
            notifyDataSetChanged();
        }
    }
}
