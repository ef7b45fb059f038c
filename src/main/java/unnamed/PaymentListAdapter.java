/*
 * Shows payment options as one-line RecyclerView rows and reports taps to a listener by adapter
 * position. The list and the selected payment type are fixed at construction. bindHolder sets each
 * row's name from the DPObject value and, for the direct-pay-mobile type, a phone icon.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.payment.DPObject;

import java.util.ArrayList;

public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.PaymentViewHolder> {
    final OnPaymentClickListener listener;
    final Context context;
    final ArrayList<DPObject> payments;
    private LayoutInflater inflater;
    private PaymentType selectedType;

    public PaymentListAdapter(Context context, PaymentType selectedType, ArrayList<DPObject> list, OnPaymentClickListener listener) {
        this.context = context;
        this.payments = list;
        // Built once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.selectedType = selectedType;
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(PaymentViewHolder holder, int position) {
        DPObject payment = payments.get(position);

        holder.nameText.setText(payment.getValue());
        // The icon is set only for direct pay mobile. Since selectedType never changes, the other
        // types always keep the icon the layout defines.
        if (selectedType.isDirectPayMobile()) {
            holder.icon.setImageResource(R.drawable.phone);
        }
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PaymentViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.one_line_item, parent, false);
        PaymentViewHolder vh = new PaymentViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    /**
     * An inner, non-static class, so each holder can reach the adapter's listener.
     */
    public class PaymentViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView nameText;

        PaymentViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            nameText = (TextView) itemView.findViewById(R.id.item_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's position at tap time rather than at bind
                    // time. It can be NO_POSITION (-1) while the row is being removed.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }


    }

    public interface OnPaymentClickListener {
        void onItemClick(int index);
    }
}
