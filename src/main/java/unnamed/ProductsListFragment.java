/*
 * Shows a vendor's products, read from the fragment arguments, in a RecyclerView and turns taps
 * into cart actions. onCreateView reads the product list and vendor code from the Bundle and binds
 * the adapter, passing this fragment as its click and zoom listeners. onItemClick then either adds
 * the cheapest variation straight to the shared ShoppingCart or opens a ProductOptionsDialog, and
 * onZoomRequested opens an image dialog. The host activity is cast to both the cart host and the
 * order listener, so it must implement both. The cart bar is shown or hidden in onStart, and the
 * rows are redrawn on resume and on each cart change.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.vendors.Product;
import com.global.foodpanda.android.data.models.vendors.ProductVariation;

import java.util.ArrayList;

public class ProductsListFragment extends BaseFragment implements ProductClickListener, ItemClickListener, ZoomImageListener {

    ProductListAdapter adapter;
    /**
     * Set only when the arguments are non-empty; this field and cartListener are the same activity
     * seen through two interfaces.
     */
    BaseRestaurantChildFragment.CartHost productsListener;
    OrderActionListener cartListener;
    ArrayList<Product> products;
    ProductOptionsDialog variationPicker;
    ZoomImageDialog zoomDialog;
    private String vendorCode = "";

    public static ProductsListFragment newInstance(Bundle data) {
        ProductsListFragment frag = new ProductsListFragment();
        frag.setArguments(data);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_products_list, container, false);
        RecyclerView list = (RecyclerView) layout.findViewById(R.id.products_list);

        Bundle data = getArguments();
        // With missing or empty arguments nothing is bound, so adapter and products stay null,
        // which onResume, onCartChanged and onItemClick check for.
        if (data != null && !data.isEmpty()) {
            productsListener = (BaseRestaurantChildFragment.CartHost) getActivity();
            cartListener = (OrderActionListener) getActivity();
            products = data.getParcelableArrayList(BundleKeys.productsListKey);
            vendorCode = data.getString(BundleKeys.menuNameKey);
            adapter = new ProductListAdapter(getActivity().getApplicationContext(), products, this, this);
            list.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            list.setAdapter(adapter);
        }

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final ShoppingCart cart = ShoppingCart.getCurrent();
        // The cart bar shows only when a current cart exists and holds at least one product; a
        // null cart counts as empty.
        if (cart != null && !cart.isProductsEmpty()) {
            productsListener.showCart();
        } else {
            productsListener.hideCart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // dismissAllowingStateLoss avoids the exception a plain dismiss can throw once the
        // instance state has been saved.
        if(variationPicker != null && variationPicker.isVisible()){
            variationPicker.dismissAllowingStateLoss();
        }
    }

    @Override
    protected String getScreenName() {
        return ProductsListFragment.class.getSimpleName();
    }

    @Override
    public void onItemClick(int position, View view) {

        // A position of -1 is RecyclerView's "no position" value, for example for a tap on a row
        // that is being removed.
        if (position > -1 && products != null && !products.isEmpty()) {
            final LocalShoppingCartProduct cartProduct = new LocalShoppingCartProduct();
            Product product = products.get(position);
            // The direct-add path always uses the cheapest variation; choosing any other variation
            // needs the picker.
            final ProductVariation variation = product.getCheapestVariation();
            final TextView desc = (TextView) view.findViewById(R.id.product_list_description);
            final TextView button = (TextView) view.findViewById(R.id.product_list_title);

            cartProduct.setProduct(product);
            cartProduct.setVariation(variation);
            cartProduct.setVendorCode(vendorCode);

            // Products with several variations, choices or truncated texts open the picker instead of being added directly
            if (!variation.hasRequiredChoice() && !product.hasMultipleVariations() && !ViewUtils.isEllipsized(desc) && !ViewUtils.isEllipsized(button)) {
                final ShoppingCart sc = ShoppingCart.currentOrNew();

                // The listener call and the list refresh happen only when addProduct reports that
                // the cart accepted the product.
                if (sc.addProduct(cartProduct) && cartListener != null) {
                    cartListener.onNearbyRequested();
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Looking the picker up by its tag keeps fast double taps from stacking two
                // dialogs.
                boolean displayed = ((getChildFragmentManager().findFragmentByTag("picker_tag") != null));

                if (!displayed) {
                    variationPicker = ProductOptionsDialog.createForProduct(product);
                    showDialog(variationPicker, "picker_tag", getChildFragmentManager());
                }
            }
        }
    }

    @Override
    public void onZoomRequested(String _url) {
        // Same tag check as the picker, so repeated zoom taps open at most one image dialog.
        boolean displayed = ((getChildFragmentManager().findFragmentByTag("zoom_image") != null));

        if (!displayed) {
            zoomDialog = ZoomImageDialog.newInstance(_url);
            showDialog(zoomDialog, "zoom_image", getChildFragmentManager());
        }
    }

    @Override
    public void onCartChanged() {

        // Rows are redrawn so each product's cart state matches the changed cart.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
