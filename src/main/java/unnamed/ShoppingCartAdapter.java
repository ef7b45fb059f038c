/*
 * Lists the products of a cart result in a RecyclerView, each row showing quantity, name, a
 * combined variation and options line, and total price. The orderStatus flag picks one of two row
 * layouts, and both must contain the view ids looked up in ProductViewHolder. Rows report taps to
 * the optional ItemClickListener. removeItem deletes a product from the shared list and animates
 * its removal.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.checkout.VendorCartProductResult;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartAdapter extends RecyclerView.Adapter {

    private boolean orderStatus = false;
    private List<VendorCartProductResult> products = new ArrayList<VendorCartProductResult>();
    final ItemClickListener listener;
    final Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ProductViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ShoppingCartAdapter(Context context, List<VendorCartProductResult> products, ItemClickListener listener, boolean orderStatus) {
        this.context = context;
        this.products = products;
        this.listener = listener;
        this.orderStatus = orderStatus;
    }

    public ProductViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // orderStatus is set only in the constructor, so every row of one adapter uses the same
        // layout.
        View v = !orderStatus ? inflater.inflate(R.layout.cart_item_layout, parent, false) : inflater.inflate(R.layout.cart_item_layout_order_status, parent, false);

        return new ProductViewHolder(v);
    }

    public void bindItemViewHolder(ProductViewHolder holder, int position) {

        VendorCartProductResult product = products.get(position);
        holder.nameView.setText(product.getName());
        holder.priceView.setText(ViewUtils.formatPrice(product.getTotalPrice()));
        String variation = product.getVariationName();
        String options =  product.getOptionsText();
        // getVariationName and getOptionsText are used without null checks, so neither may return
        // null. The description is hidden when both are empty. Otherwise, e.g. variation Large and
        // options Cheese give "Large - Cheese", and when only one of them is non-empty it is shown
        // alone.
        if (variation.isEmpty() && options.isEmpty()) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            if (!variation.isEmpty()) {
                if (!options.isEmpty()) {
                    variation = variation + " - " + options;
                }
            } else {
                variation = options;
            }
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(variation);
        }
        // For example, a quantity of 3 shows as "3x".
        holder.quantityView.setText(String.format("%dx", product.getQuantity()));
    }

    public class ProductViewHolder extends ItemViewHolder implements View.OnClickListener {

        /**
         * foregroundView is handed to the ItemViewHolder base through getForegroundView.
         */
        View foregroundView;
        View backgroundView;
        TextView quantityView;
        TextView nameView;
        TextView descriptionView;
        TextView priceView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            foregroundView = itemView.findViewById(R.id.foreground_view);
            backgroundView = itemView.findViewById(R.id.background_view);
            quantityView = (TextView) itemView.findViewById(R.id.product_quantity);
            nameView = (TextView) itemView.findViewById(R.id.product_name);
            descriptionView = (TextView) itemView.findViewById(R.id.product_description);
            priceView = (TextView) itemView.findViewById(R.id.product_price);

            itemView.setOnClickListener(this);
        }

        @Override
        public View getForegroundView() {
            return foregroundView;
        }

        @Override
        public void onClick(View v) {

            // Taps are ignored when no listener was given.
            if (listener != null) listener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void removeItem(int position) {

        // The list given to the constructor is changed in place, so the caller sees the removal
        // too. notifyItemRemoved then animates only that row. An out-of-range index throws from
        // List.remove before any notification.
        products.remove(position);
        notifyItemRemoved(position);
    }

}
