/*
 * RecyclerView adapter listing payment methods. Each row has a name, an icon loaded by URL, an
 * optional description and an optional unavailability message. Whether that message can appear is
 * fixed once in the constructor: the current cart must be dirty and the country's API
 * configuration must be express. When it can, each row shows it only for methods that are not
 * express-delivery eligible. Row taps that have a valid adapter position go to clickListener with
 * that position.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.images.FPImageView;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;

import java.util.ArrayList;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder> {

    final Context context;
    final ArrayList<PaymentType> paymentTypes;

    private ItemClickListener clickListener;
    private LayoutInflater inflater;
    /**
     * Computed once at construction; later cart or country changes have no effect until a new
     * adapter is built.
     */
    private boolean showUnavailableHint = false;



    public class PaymentMethodViewHolder extends RecyclerView.ViewHolder {

        TextView paymentMethodName;
        TextView paymentMessage;
        TextView paymentDescription;
        FPImageView paymentIcon;

        PaymentMethodViewHolder(View itemView) {
            super(itemView);
            this.paymentIcon = (FPImageView) itemView.findViewById(R.id.payment_icon);
            this.paymentMethodName = (TextView) itemView.findViewById(R.id.payment_method_name);
            this.paymentMessage = (TextView) itemView.findViewById(R.id.payment_message);
            this.paymentDescription = (TextView) itemView.findViewById(R.id.payment_description);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps that arrive while the row has no adapter position, for example
                    // during removal, so the listener never receives NO_POSITION (-1).
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        clickListener.onItemClick(getAdapterPosition(), v);
                }
            });
        }
    }

    public PaymentMethodAdapter(Context context, ArrayList<PaymentType> paymentTypes, ItemClickListener clickListener) {
        this.context = context;
        // The caller's list, kept by reference, so it sets the row count and order.
        this.paymentTypes = paymentTypes;
        this.inflater = LayoutInflater.from(context);
        // Needs both conditions: a dirty cart in a country without express leaves the flag false.
        showUnavailableHint = ShoppingCart.currentOrNew().getDirty() && CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isExpress();
        this.clickListener = clickListener;
    }

    @Override
    public PaymentMethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.payment_method_item, parent, false);
        return new PaymentMethodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentMethodViewHolder holder, int position) {
        PaymentType paymentType = paymentTypes.get(position);
        holder.paymentMethodName.setText(paymentType.getPaymentName());
        // A transparent placeholder shows while the icon file loads through the default image
        // loader.
        holder.paymentIcon.setImageUrlWithTransparentPlaceholder(paymentType.getIconFileName(), FPImageView.getDefaultImageLoader());
        // The hint is shown only when the hint applies and the method is not express-eligible. In
        // every other case it is hidden.
        if (!showUnavailableHint || paymentType.getExpressDeliveryEligible()) {
            holder.paymentMessage.setVisibility(View.GONE);
        } else {
            holder.paymentMessage.setVisibility(View.VISIBLE);
        }
        // Null and empty descriptions both count as absent, so either one hides the description
        // view.
        if(paymentType.getPaymentDescription() != null && !paymentType.getPaymentDescription().isEmpty()) {
            holder.paymentDescription.setText(paymentType.getPaymentDescription());
        } else {
            holder.paymentDescription.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return paymentTypes.size();
    }

}
