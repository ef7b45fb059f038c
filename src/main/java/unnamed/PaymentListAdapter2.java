/*
 * RecyclerView adapter listing saved payment entries, as DPObject values, for one payment type.
 * Each row shows the value and a phone or card icon. The icon depends only on whether the selected
 * payment type is direct-pay mobile, so every row gets the same icon. Tapping a row tags the view
 * with the payment type code and passes the position and view to removeListener. removeItem
 * deletes from the shared list and notifies the RecyclerView.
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

public class PaymentListAdapter2 extends RecyclerView.Adapter<PaymentListAdapter2.PaymentViewHolder> {

    final Context context;
    /**
     * The caller's list, not a copy; removeItem changes it in place.
     */
    final ArrayList<DPObject> items;
    final ItemClickListener removeListener;
    private PaymentType selectedPayment;

    private LayoutInflater inflater;

    public PaymentListAdapter2(Context context, PaymentType paymentType, ArrayList<DPObject> list, ItemClickListener removeListener) {
        this.context = context;
        this.items = list;
        this.inflater = LayoutInflater.from(context);
        this.removeListener = removeListener;
        this.selectedPayment = paymentType;
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.one_line_item, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        DPObject object = this.items.get(position);
        holder.itemName.setText(object.getValue());
        if(selectedPayment.isDirectPayMobile()){
            holder.icon.setImageResource(R.drawable.phone);
        }
        else{
            holder.icon.setImageResource(R.drawable.card);
        }
    }


    /**
     * Notifies only the removed slot, so later rows shift down by one. The position must be in
     * 0..size-1, or ArrayList.remove throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }


    public class PaymentViewHolder extends ItemViewHolder {

        ImageView icon;
        TextView itemName;
        View foreground;
        View background;

        PaymentViewHolder(View itemView) {
            super(itemView);
            this.foreground = itemView.findViewById(R.id.foreground_view);
            this.background = itemView.findViewById(R.id.background_view);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code goes into the view's tag so the listener can read it from the view
                    // it receives.
                    v.setTag(selectedPayment.getPaymentTypeCode());
                    removeListener.onItemClick(getAdapterPosition(), v);
                }
            });
        }

        /**
         * Exposes the foreground view through the ItemViewHolder type.
         */
        @Override
        public View getForegroundView() {
            return this.foreground;
        }

    }

}
