/*
 * Shows vendors in a RecyclerView with one row layout, filling each row's name, images, badges,
 * label, budget and delivery info from the vendor at its position. Each VendorViewHolder looks up
 * its views once. On a row click it passes the vendor, the adapter's list mode and a list of
 * shared-element views, which may be empty, to the callback. Glide loads the images after bind
 * returns. Its listeners switch the row between a large image and a small logo, and in several
 * outcomes they clear the holder's sharedElementEnabled flag. Bind first hides the delivery range
 * and small logo, so a recycled row starts from a known state.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.BudgetView;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.ArrayList;
import java.util.List;

public class VendorListAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflation, Glide requests and the transition name string.
     */
    private Context context;
    /**
     * Handed to every holder, which calls it on row clicks.
     */
    private final VendorListCallback callback;

    public class VendorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView logoImage;
        final View imageLayout;
        final FoodPandaTextView titleText;
        final FoodPandaTextView cuisineText;
        final FoodPandaTextView reviewsText;
        final FoodPandaTextView deliveryText;
        final FoodPandaTextView deliveryValueText;
        final View deliveryRangeContainer;
        final View ratingView;
        final ImageView halalIcon;
        final FoodPandaTextView expressLogo;
        final ImageView dealsIcon;
        final ImageView onlinePaymentIcon;
        final ImageView labelImage;
        final View labelContainer;
        final View iconsContainer;
        /**
         * May be null; clicks then do nothing.
         */
        final VendorListCallback callback;
        final BudgetView budgetView;
        final View closedBanner;
        final ImageView vendorLogo;
        final TextView rangeText;
        final View restaurantInfo;
        /**
         * Cleared by the image listeners whenever the small-logo path is taken or the large image
         * fails; while set, clicks pass the logo image and delivery range as shared elements.
         */
        boolean sharedElementEnabled = true;
        /**
         * Set on each bind from whether the vendor has metadata; on click it picks which view gets
         * the transition name.
         */
        boolean imageTransitionEnabled = true;

        /**
         * Called from the constructor, so every holder's budget view uses the dark grey active
         * color.
         */
        private void applyBudgetColor() {
            budgetView.setActiveColor(R.color.dark_grey);
        }

        VendorViewHolder(View itemView, VendorListCallback callback) {
            super(itemView);
            titleText = itemView.findViewById(R.id.vendorTitleTextView);
            cuisineText = itemView.findViewById(R.id.vendorCuisineTextView);
            reviewsText = itemView.findViewById(R.id.textViewNumberOfReviews);
            deliveryText = itemView.findViewById(R.id.vendorDeliveryTextView);
            deliveryValueText = itemView.findViewById(R.id.vendorDeliveryValueTextView);
            ratingView = itemView.findViewById(R.id.rating_view);
            logoImage = itemView.findViewById(R.id.vendorLogoImageView);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            halalIcon = itemView.findViewById(R.id.halalImageView);
            dealsIcon = itemView.findViewById(R.id.dealsImageView);
            onlinePaymentIcon = itemView.findViewById(R.id.onlinePaymentView);
            labelImage = itemView.findViewById(R.id.labelImage);
            labelContainer = itemView.findViewById(R.id.label_image_container);
            expressLogo = itemView.findViewById(R.id.express_delivery_logo);
            this.callback = callback;
            budgetView = itemView.findViewById(R.id.vendor_list_item_budget);
            closedBanner = itemView.findViewById(R.id.closedBanner);
            vendorLogo = itemView.findViewById(R.id.vendor_logo);
            rangeText = itemView.findViewById(R.id.range_dt);
            deliveryRangeContainer = itemView.findViewById(R.id.delivery_range_container);
            iconsContainer = itemView.findViewById(R.id.icons_container);
            restaurantInfo = itemView.findViewById(R.id.restaurant_info);
            // The row, and the rating text once it is bound with reviews, both use this holder as
            // click listener.
            itemView.setOnClickListener(this);
            applyBudgetColor();
        }

        @Override
        public void onClick(View v) {
            // Every view id takes the default branch, so a click on the rating text acts like a
            // click on the row.
            switch (v.getId()) {
                default: {
                    List<View> sharedElements = new ArrayList<>();
                    int position = getAdapterPosition();
                    // A holder being removed or not yet laid out has no adapter position, and the
                    // click is dropped.
                    if (position == RecyclerView.NO_POSITION) return;
                    if (callback != null) {
                        // Shared elements are the logo image and the delivery range container;
                        // without them the callback gets an empty list.
                        if (sharedElementEnabled) {
                            sharedElements.add(logoImage);
                            sharedElements.add(deliveryRangeContainer);
                            // With metadata the logo image carries the transition name, otherwise
                            // the image layout around it does. setTransitionName exists only from
                            // API 21, so older devices get no name.
                            if(imageTransitionEnabled) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    logoImage.setTransitionName(context.getString(R.string.transition_name));
                                }
                                callback.onVendorBound(sharedElements, getVendor(position), listType);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    imageLayout.setTransitionName(context.getString(R.string.transition_name));
                                }
                                callback.onVendorBound(sharedElements, getVendor(position), listType);
                            }
                        } else {
                            callback.onVendorBound(sharedElements, getVendor(position), listType);
                        }
                    }
                }
            }
        }
    }


    /**
     * Fixed at construction, so every row of one adapter takes the same favorites or non-favorites
     * branch in bind.
     */
    private final Vendor.ListMode listType;
    /**
     * The caller's list itself; it must not be null, since getItemCount calls size() on it.
     */
    private ArrayList<Vendor> vendors;

    public VendorListAdapter(Context context, ArrayList<Vendor> vendors, VendorListCallback callback, Vendor.ListMode listType) {
        this.vendors = vendors;
        this.context = context;
        this.callback = callback;
        this.listType = listType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only VendorViewHolder instances.
        bindVendorViewHolder((VendorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVendorViewHolder(parent, viewType);
    }

    public VendorViewHolder createVendorViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses this one layout.
        int layoutId = R.layout.horizontal_vendor_list_item;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(layoutId, parent, false);
        return new VendorViewHolder(view, callback);
    }

    public Vendor getVendor(int position) {
        // Throws for an index outside the list, as ArrayList.get does; clicks check NO_POSITION
        // before calling this.
        return vendors.get(position);
    }

    public void bindVendorViewHolder(final VendorViewHolder holder, int position) {
        final Vendor vendor = vendors.get(position);
        // Resets the two views that the image listeners and the metadata branch may show, so a
        // recycled row does not keep them from its last vendor.
        holder.deliveryRangeContainer.setVisibility(View.GONE);
        holder.vendorLogo.setVisibility(View.GONE);
        // A null entry gets only these resets; the remaining views are left as they are.
        if (vendor != null) {
            holder.titleText.setText(vendor.getName());
            ImageUrlBuilder urlBuilder = new ImageUrlBuilder();
            // The vendor's logo path serves as the background image; a vendor without one gets an
            // empty URL.
            String normalBackgroundUrl = urlBuilder.buildUrl(vendor.getLogo(), ImageUrlBuilder.imageWidth, ImageUrlBuilder.imageHeight);
            // The small logo URL is resolved at 80 by 80 against the logo view's layout params.
            final String vendorLogoUrl = urlBuilder.resolveUrl(context, vendor.getLogo(), 80, 80,
                    holder.vendorLogo.getLayoutParams());
            // Without a background URL only the small logo is loaded; both outcomes put the
            // placeholder in the large image and call setOpen(false) on the vendor.
            if (normalBackgroundUrl.isEmpty()) {
                Glide.with(context).load(vendorLogoUrl).listener(new RequestListener<Drawable>(){

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false from each listener method lets Glide go on to update the
                        // target as usual.
                        holder.vendorLogo.setVisibility(View.GONE);
                        holder.sharedElementEnabled = false;
                        holder.logoImage.setImageDrawable(ContextCompat.getDrawable(VendorListAdapter.this.context, R.drawable.vendor_placeholder));
                        // setOpen changes the vendor object itself, so the change outlives this
                        // row.
                        vendor.setOpen(false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.sharedElementEnabled = false;
                        holder.vendorLogo.setVisibility(View.VISIBLE);
                        holder.vendorLogo.setImageDrawable(resource);
                        holder.logoImage.setImageDrawable(ContextCompat.getDrawable(VendorListAdapter.this.context, R.drawable.vendor_placeholder));
                        vendor.setOpen(false);
                        return false;
                    }
                }).apply(new RequestOptions().centerInside()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.vendorLogo);
            } else {
                // With a background URL the large image loads first, center-cropped, decoded at
                // half the small logo view's measured size, with the placeholder shown while
                // loading and on error.
                Glide.with(context).load(normalBackgroundUrl).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the small logo is loaded in its place and shown only if it
                        // arrives, while the large image fades in with its error placeholder.
                        Glide.with(VendorListAdapter.this.context).load(vendorLogoUrl).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.vendorLogo.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.vendorLogo.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).apply(new RequestOptions().centerInside()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.vendorLogo);
                        Animation fadeIn = ViewAnimations.createFadeIn();
                        holder.logoImage.startAnimation(fadeIn);
                        holder.sharedElementEnabled = false;
                        vendor.setOpen(false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A loaded large image hides the small logo.
                        holder.vendorLogo.setVisibility(View.GONE);
                        return false;
                    }
                }).apply(new RequestOptions().centerCrop()
                        .placeholder(R.drawable.vendor_placeholder)
                        .error(R.drawable.vendor_placeholder)
                        .override(holder.vendorLogo.getMeasuredWidth() / 2, holder.vendorLogo.getMeasuredHeight() / 2)
                        .fallback(R.drawable.ic_jumia_placeholder)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.logoImage);
            }
            // This local shadows the context field; the drawables below load through the
            // application-wide context.
            Context context = FoodpandaApplication.getAppContext();
            // Also decides, on click, which view carries the transition name.
            holder.imageTransitionEnabled = vendor.isMetaDataAvailable();
            // Vendors with metadata get the normal icon set and no closed banner; others get the
            // closed icon variants and the banner.
            if (vendor.isMetaDataAvailable()) {
                holder.halalIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hallal));
                holder.dealsIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.percentage));
                holder.onlinePaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.onlinepayment));
                holder.closedBanner.setVisibility(View.GONE);
            } else {
                holder.halalIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hallal_closed));
                holder.dealsIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.percentage_closed));
                holder.onlinePaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.onlinepayment_closed));
                holder.closedBanner.setVisibility(View.VISIBLE);
            }
            if(listType!=Vendor.ListMode.FAVORITES) {
                // Rating text is shown only with at least one review, e.g. rating 4.5 renders as
                // "4.5 • ". Views hidden here and below are shown again when a later bind of a
                // recycled holder needs them.
                if (vendor.reviewCount > 0) {
                    holder.reviewsText.setText(String.valueOf(vendor.getRating()) + " \u2022 ");
                    holder.reviewsText.setOnClickListener(holder);
                    holder.ratingView.setVisibility(View.VISIBLE);
                } else {
                    holder.ratingView.setVisibility(View.GONE);
                }
                holder.cuisineText.setText(vendor.getCuisineLabel());
                // Each badge shows only when its flag is set, and the container is hidden when
                // none of the three is; e.g. a discount alone shows the container with just the
                // deals icon.
                if (vendor.hasHalalCharacteristic()) {
                    holder.halalIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.halalIcon.setVisibility(View.GONE);
                }
                if (vendor.hasMetaDataDiscount()) {
                    holder.dealsIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.dealsIcon.setVisibility(View.GONE);
                }
                if (vendor.hasPaymentTypeFlag()) {
                    holder.onlinePaymentIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.onlinePaymentIcon.setVisibility(View.GONE);
                }
                if (!(vendor.hasHalalCharacteristic()||vendor.hasPaymentTypeFlag()||vendor.hasMetaDataDiscount())) {
                    holder.iconsContainer.setVisibility(View.GONE);
                } else {
                    holder.iconsContainer.setVisibility(View.VISIBLE);
                }
                // The condition reduces to promoted, so a vendor both new and promoted gets the ad
                // label; new alone gets the new label, and neither hides the label.
                if(vendor.isNew&&vendor.promoted||vendor.promoted) {
                    holder.labelImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ad_label));
                    holder.labelContainer.setVisibility(View.VISIBLE);
                } else if(vendor.isNew) {
                    holder.labelImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.new_label));
                    holder.labelContainer.setVisibility(View.VISIBLE);
                }
                else {
                    holder.labelContainer.setVisibility(View.GONE);
                }

                // A zero budget hides the view but keeps its space with INVISIBLE, so the row
                // layout does not shift.
                if(vendor.getBudget()!=0){
                    holder.budgetView.setBudget(vendor.getBudget());
                    holder.budgetView.setVisibility(View.VISIBLE);
                } else {
                    holder.budgetView.setVisibility(View.INVISIBLE);
                }
            } else {
                // Favorites rows hide the restaurant info block; listType is fixed per adapter, so
                // all of its rows take this branch.
                holder.restaurantInfo.setVisibility(View.GONE);
            }

            // With metadata, the delivery range replaces the plain delivery texts, which stay
            // INVISIBLE to keep their space; without metadata the texts show and the range hides.
            if(vendor.getMetadata()!=null) {
                if (vendor.getMetadata().isExpressDeliveryAvailable()) {
                    holder.expressLogo.setVisibility(View.VISIBLE);
                } else {
                    holder.expressLogo.setVisibility(View.GONE);
                }
                holder.deliveryText.setVisibility(View.INVISIBLE);
                holder.deliveryValueText.setVisibility(View.INVISIBLE);
                holder.deliveryRangeContainer.setVisibility(View.VISIBLE);
                holder.rangeText.setText(vendor.getMinimumDeliveryTimeRange());
            } else {
                holder.expressLogo.setVisibility(View.GONE);
                holder.deliveryText.setVisibility(View.VISIBLE);
                holder.deliveryValueText.setVisibility(View.VISIBLE);
                holder.deliveryRangeContainer.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return vendors.size();
    }

}
