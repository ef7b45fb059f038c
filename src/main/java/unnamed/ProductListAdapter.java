/*
 * RecyclerView adapter for a menu's products. Each row shows the name, an optional description,
 * the cheapest price, the quantity already in the cart, an optional image and an optional
 * no-express-delivery warning. The constructor reads the current cart's vendor and the country
 * configuration once, and the warning needs both to allow express and the product not to be an
 * express item. Images load through Glide; a failed load hides the image container and marks the
 * product not visible, so later binds skip it. Image taps request a zoom of the product's file
 * path, and other row taps go to clickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.vendors.Product;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {
    
    final Context context;
    final ImageUrlBuilder imageUrlBuilder;

    /**
     * Replaced by the constructor with the caller's list, which is used directly, not copied.
     */
    private List<Product> products = new ArrayList<>();

    final ItemClickListener clickListener;
    final ProductClickListener imageClickListener;
    final boolean isExpressAvailable;
    /**
     * Stays false when the cart has no vendor or the vendor has no metadata.
     */
    boolean showExpressHint;

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView description;
        ImageView image;
        View imageContainer;
        TextView currentPrice;
        TextView popular;
        ImageView vegetarian;
        TextView noExpressDelivery;
        View bottomView;
        TextView cartQuantity;

        public ProductViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.product_list_title);
            description = (TextView) itemView.findViewById(R.id.product_list_description);
            image = (ImageView) itemView.findViewById(R.id.product_list_image);
            imageContainer = itemView.findViewById(R.id.image_container);
            currentPrice = (TextView) itemView.findViewById(R.id.product_list_current_price);
            noExpressDelivery = (TextView) itemView.findViewById(R.id.product_list__no_express_delivery);
            vegetarian = (ImageView) itemView.findViewById(R.id.product_list_vegetarian);
            popular = (TextView) itemView.findViewById(R.id.product_list_popular);
            bottomView = itemView.findViewById(R.id.bottom_view);
            cartQuantity = (TextView) itemView.findViewById(R.id.product_cart_quantity);

            // Row and image share this handler. A tap on the image is consumed by the image view,
            // so it is not also delivered as a row click.
            itemView.setOnClickListener(this);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.product_list_image) {
                int position = getAdapterPosition();
                // imageClickListener may be null, and the NO_POSITION check keeps products from
                // being indexed with -1 during layout changes.
                if (imageClickListener != null && position != RecyclerView.NO_POSITION)
                    imageClickListener.onZoomRequested(products.get(position).getFilePath());
            } else {
                clickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    public ProductListAdapter(Context context, List<Product> products, ItemClickListener clickListener, ProductClickListener productImageListener) {
        this.context = context;
        this.products = products;
        this.clickListener = clickListener;
        this.imageClickListener = productImageListener;
        this.imageUrlBuilder = new ImageUrlBuilder();
        Vendor vendor = ShoppingCart.currentOrNew().getVendor();
        if (vendor != null && vendor.getMetadata() != null) {
            showExpressHint = vendor.getMetadata().isExpressDeliveryAvailable();
        }
        isExpressAvailable = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isExpress();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(context)
                .inflate(R.layout.product_list_item, parent, false);

        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {
        final Product product = products.get(position);
        if (product != null) {
            holder.title.setText(product.getName());

            // The description must be non-null here. An empty string hides the view, and VISIBLE
            // is set again in the other branch because holders are reused.
            if (!product.getDescription().isEmpty()) {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(product.getDescription());
            } else {
                holder.description.setVisibility(View.GONE);
            }

            // The count badge appears only for counts above zero, so a count of 3 shows "3" and
            // zero hides it.
            if (product.getCartCount() > 0) {
                holder.cartQuantity.setVisibility(View.VISIBLE);
                String tag = String.valueOf(product.getCartCount());
                holder.cartQuantity.setText(tag);
            } else {
                holder.cartQuantity.setVisibility(View.GONE);
            }

            holder.currentPrice.setText(product.getCheapestPrice());

            if (product.hasFilePath()) {
                // getDimension returns pixels as a float. The cast truncates it, and the same
                // value is used for width and height, so the URL requests a square image.
                int logoDimension = (int) context.getResources().getDimension(R.dimen.restaurant_logo_dimension);
                String imagePath = imageUrlBuilder.buildUrl(product.getFilePath(), logoDimension, logoDimension);

                // An image that failed before is skipped. If the product is not visible, the
                // container is hidden.
                if (product.isVisible()) {
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(imagePath).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Marking the product not visible sends its next bind to the
                                    // else branch, which clears the image instead of retrying;
                                    // returning false lets Glide continue its normal failure
                                    // handling.
                                    holder.imageContainer.setVisibility(View.GONE);
                                    product.setVisible(false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Sets the drawable directly as well; returning false still
                                    // lets Glide deliver it to the target with the cross-fade.
                                    holder.image.setImageDrawable(resource);
                                    return false;
                                }
                            })
                            .apply(new RequestOptions().centerCrop())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.image);
                } else {
                    // clear cancels any pending load on this recycled ImageView, so an earlier
                    // product's image cannot land on it.
                    Glide.with(context).clear(holder.image);
                    holder.imageContainer.setVisibility(View.GONE);
                }
            } else {
                holder.imageContainer.setVisibility(View.GONE);
            }

            // Only the last row shows the bottom view; with 5 products, that is position 4.
            if (position == (getItemCount() - 1)) {
                holder.bottomView.setVisibility(View.VISIBLE);
            } else {
                holder.bottomView.setVisibility(View.GONE);
            }

            // The warning needs all three: the vendor offers express, the country configuration is
            // express, and the product is not an express item.
            if (showExpressHint && isExpressAvailable && !product.isExpressItem()) {
                holder.noExpressDelivery.setVisibility(View.VISIBLE);
            } else {
                holder.noExpressDelivery.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
