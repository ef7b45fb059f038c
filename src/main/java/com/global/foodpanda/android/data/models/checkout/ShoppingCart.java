/*
 * Keeps the checkout cart for one vendor and the running totals for its items, and turns it into a
 * JSON request body. A single static current cart is shared app-wide: startCart, clearCurrent and
 * setCurrent replace it, and most callers reach it through getCurrent or currentOrNew. Quantity
 * changes from addProduct and updateProductQuantity all pass through applyQuantity, which adjusts
 * the products list, the per-product subtotals and totalPrice together and fires tracking events.
 * Server replies come in through loadFromResponse on first load and applyResponse later; both move
 * lines the server or menu cannot match into unmatchedProducts. toPayload builds the body sent
 * back to the server.
 */
package com.global.foodpanda.android.data.models.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.vendors.Menu;
import com.global.foodpanda.android.data.models.vendors.Product;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomerSession;
import unnamed.Logger;
import unnamed.ProductLookup;
import unnamed.TrackingHelper;
import unnamed.ViewUtils;

public class ShoppingCart implements Parcelable
{
	private Vendor vendor;
	private ArrayList<LocalShoppingCartProduct> products;
	private double totalPrice;

	/**
	 * The app-wide cart. It stays null until startCart runs with a non-null vendor or setCurrent
	 * is called.
	 */
	private static ShoppingCart current;

	private String expeditionType;
	/**
	 * A negative value means no change amount was given, and toPayload only sends change_for when
	 * this is zero or more.
	 */
	private double changeFor;

	private ArrayList<VendorCartProductResult> unmatchedProducts;
	/**
	 * Running subtotal per product id, kept up to date step by step by applyQuantity and
	 * removeProduct rather than recomputed from the list.
	 */
	private SparseArray<Double> productTotals;

	private Area area;
	private Address address;
	private PaymentType paymentType;
	private Voucher voucher;

	private HashMap<String, String> metadata;

	private String sessionId;
	private String areaId = null;

	private String tag;

	private boolean addressConfirmed = true;
	private HashMap<String, String> extras = new HashMap<>();

	/**
	 * Regenerated only when startCart replaces the current cart, so it stays the same while the
	 * user keeps ordering from one vendor.
	 */
	public static String cartId = "";

	private String notes;

	private boolean pendingSync = false;
	private boolean hasMenuProducts = false;
	private boolean dirty = false;
	private boolean locked = false;
	private boolean checkoutReady = false;

	private ShoppingCart()
	{
		this.productTotals = new SparseArray<>();
		this.expeditionType = "delivery";

		this.changeFor = -1;

		this.unmatchedProducts = new ArrayList<>();

		this.areaId = null;

		this.notes = "";
	}

	public void setDirty(boolean value)
	{
		this.dirty = value;
	}

	public boolean getDirty()
	{
		return this.dirty;
	}

	public boolean getHasMenuProducts()
	{
		return this.hasMenuProducts;
	}

	public void setHasMenuProducts(boolean hasMenuProducts)
	{
		this.hasMenuProducts = hasMenuProducts;
	}

	public HashMap<String, String> getExtras()
	{
		return this.extras;
	}

	public void setExtras(HashMap<String, String> extras)
	{
		this.extras = extras;
	}

	public void setPendingSync(boolean pendingSync)
	{
		this.pendingSync = pendingSync;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, and the two must be changed
	 * together. productTotals, metadata and extras are not in the parcel, so a restored cart
	 * starts with empty subtotals and the default extras map.
	 */
	protected ShoppingCart(Parcel in)
	{
		this.productTotals = new SparseArray<>();
		this.vendor = in.readParcelable(Vendor.class.getClassLoader());
		this.products = in.createTypedArrayList(LocalShoppingCartProduct.CREATOR);
		this.totalPrice = in.readDouble();
		this.expeditionType = in.readString();
		this.changeFor = in.readDouble();
		this.unmatchedProducts = in.createTypedArrayList(VendorCartProductResult.CREATOR);
		this.area = in.readParcelable(Area.class.getClassLoader());
		this.address = in.readParcelable(Address.class.getClassLoader());
		this.paymentType = in.readParcelable(PaymentType.class.getClassLoader());
		this.voucher = in.readParcelable(Voucher.class.getClassLoader());
		this.sessionId = in.readString();
		this.areaId = in.readString();
		this.tag = in.readString();
		this.addressConfirmed = in.readByte() != 0;
		this.pendingSync = in.readByte() != 0;
		this.notes = in.readString();

		this.hasMenuProducts = in.readByte() != 0;
		this.dirty = in.readByte() != 0;
		this.locked = in.readByte() != 0;
		this.checkoutReady = in.readByte() != 0;
	}

	public static final Creator<ShoppingCart> CREATOR = new Creator<ShoppingCart>()
	{
		@Override
		public ShoppingCart createFromParcel(Parcel in)
		{
			return new ShoppingCart(in);
		}

		@Override
		public ShoppingCart[] newArray(int size)
		{
			return new ShoppingCart[size];
		}
	};

	public static ShoppingCart getCurrent()
	{
		return current;
	}

	public static void setCurrent(ShoppingCart cart)
	{
		current = cart;
	}

	/**
	 * Starts a fresh cart only when the vendor is new; asking again for the vendor already in the
	 * cart keeps its products.
	 */
	public static void startCart(Vendor vendor)
	{
		if (vendor == null)
			return;

		// Returns early unless there is no current cart, it has no vendor, or its vendor id
		// differs from the given one; vendor ids are compared with != on the value getId returns.
		if (!(current == null || current.getVendor() == null || current.getVendor().getId() != vendor.getId()))
			return;

		// The id is a hash of the current time in milliseconds, so carts started in the same
		// millisecond get the same id.
		cartId = ViewUtils.md5(String.valueOf(new Date().getTime()));
		current = new ShoppingCart();
		current.setVendor(vendor);
	}

	public static void updateVendor(Vendor vendor)
	{
		if (current != null)
			current.setVendor(vendor);
	}

	public boolean getLocked()
	{
		return this.locked;
	}

	public boolean getCheckoutReady()
	{
		return this.checkoutReady;
	}

	public void setCheckoutReady(boolean checkoutReady)
	{
		this.checkoutReady = checkoutReady;
	}

	public Vendor getVendor()
	{
		return this.vendor;
	}

	/**
	 * The expedition type follows the vendor: delivery when its metadata says delivery is
	 * available, pickup otherwise, including for a null vendor or missing metadata.
	 */
	public void setVendor(Vendor vendor)
	{
		this.vendor = vendor;

		if (this.vendor != null && this.vendor.getMetadata() != null && this.vendor.getMetadata().isDeliveryAvailable())
			setDelivery();
		else
			setPickup();
	}

	public void setDelivery()
	{
		if (!"delivery".equals(this.expeditionType))
			this.expeditionType = "delivery";
	}

	public void setPickup()
	{
		if (!"pickup".equals(this.expeditionType))
			this.expeditionType = "pickup";
	}

	public static void clearCurrent()
	{
		current = null;
	}

	public static void clearProducts()
	{
		if (current != null)
			current.getProducts().clear();
	}

	/**
	 * Acts on the static current cart, not on this instance; only the area fallback reads
	 * this.area. currentOrNew returns a new detached cart on each call while current is null, so
	 * the area and address flag are kept only if startCart left a current cart.
	 */
	public void initForVendor(Vendor vendor)
	{
		ShoppingCart.startCart(vendor);

		// Uses this cart's area if it is set, otherwise the effective area from the session's
		// country data.
		Area area = this.area == null ? CustomerSession.getCountryDataOrDefault().getEffectiveArea() : this.area;

		ShoppingCart.currentOrNew().setArea(area);
		ShoppingCart.currentOrNew().setAddressConfirmed(CustomerSession.getCountryDataOrDefault().getAddress() != null);
		TrackingHelper.storeAreaParams(ShoppingCart.currentOrNew().getArea());
	}

	/**
	 * True when the vendor offers at least one payment type that is not "no_payment" (case
	 * ignored) and is wallet eligible; false with no vendor or no payment types.
	 */
	public static boolean hasPayableMethod()
	{
		ShoppingCart cart = ShoppingCart.currentOrNew();
		Vendor vendor = cart.getVendor();

		if (vendor == null || vendor.getPaymentTypes() == null)
			return false;

		for (PaymentType paymentType : vendor.getPaymentTypes())
		{
			if (!"no_payment".equalsIgnoreCase(paymentType.paymentTypeCode) && paymentType.walletEligible)
				return true;
		}

		return false;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	/**
	 * Never returns null, but the new cart it creates is not stored as current.
	 */
	public static ShoppingCart currentOrNew()
	{
		return current != null ? current : new ShoppingCart();
	}

	/**
	 * True as soon as any of the vendor's payment types has the code "no_payment", compared
	 * without regard to case.
	 */
	public static boolean hasNoPayment()
	{
		ShoppingCart cart = ShoppingCart.currentOrNew();
		Vendor vendor = cart.getVendor();

		if (vendor == null || vendor.getPaymentTypes() == null)
			return false;

		for (PaymentType paymentType : vendor.getPaymentTypes())
		{
			if ("no_payment".equalsIgnoreCase(paymentType.paymentTypeCode))
				return true;
		}

		return false;
	}

	public String getAreaId()
	{
		return areaId;
	}

	public void setAreaId(String areaId)
	{
		this.areaId = areaId;
	}

	public PaymentType getPaymentType()
	{
		return paymentType;
	}

	public void setPaymentType(PaymentType paymentType)
	{
		this.paymentType = paymentType;
	}

	public Voucher getVoucher()
	{
		return voucher;
	}

	public void setVoucher(Voucher voucher)
	{
		this.voucher = voucher;
	}

	public ArrayList<LocalShoppingCartProduct> getProducts()
	{
		return this.products;
	}

	// Moves products the server reports as unavailable from the local cart into the unmatched list.
	public boolean applyResponse(ShoppingCartResponse response)
	{
		int unmatched = 0;

		if (response != null)
		{
			// Only the first vendor cart in the reply is read, so the reply must hold at least
			// one.
			VendorCartResult vendorCart = response.vendorCart.get(0);

			for (int productNum = 0, productSize = vendorCart.products.size(); productNum < productSize; productNum++)
			{
				VendorCartProductResult p = vendorCart.products.get(productNum);

				// Null entries, entries without a positive variation id and available entries stay
				// in the reply untouched.
				if (p == null || p.variationId <= 0 || p.available)
					continue;

				LocalShoppingCartProduct lp = findProduct(p.getCartKey());
				removeProduct(lp);

				// Unavailable lines are merged by cart key, so reporting the same line twice adds
				// up its quantity instead of listing it twice.
				VendorCartProductResult up = findUnmatchedResult(p.getCartKey());

				if (up == null)
				{
					this.unmatchedProducts.add(p);
				}
				else
				{
					// Builds a merged entry with the summed quantity and every other field from
					// the older entry; for example, 2 already unmatched plus 1 newly reported
					// gives one entry with quantity 3.
					VendorCartProductResult np = new VendorCartProductResult(up.variationId, up.totalPriceBeforeDiscount, up.quantity + p.quantity,
							up.name, up.variationName, up.available, up.toppings, up.choices, up.groupOrderUserCode, up.expressItem,
							up.getGroupOrderUserName(), up.getTotalPrice(), up.getOptions(), up.getNote());
					this.unmatchedProducts.set(this.unmatchedProducts.indexOf(up), np);
				}

				// The reply itself is changed: after this loop its product list holds no
				// unavailable lines with a positive variation id.
				vendorCart.products.remove(productNum);

				// Stepping the index and size back by one keeps the loop on the element that has
				// just moved into this slot.
				productNum--;
				productSize--;

				unmatched++;
			}
		}

		return unmatched > 0;
	}

	/**
	 * Returns true for any non-null product, even if it was not in the list; totals change only
	 * when the list really contained it.
	 */
	public boolean removeProduct(LocalShoppingCartProduct product)
	{
		boolean removed = false;

		if (product != null)
		{
			boolean found = this.products.remove(product);
			removed = true;

			// The product total and totalPrice drop by the removed item's price.
			if (found)
			{
				int code = product.getProduct().getId();
				double price = product.getTotalPrice();
				this.productTotals.put(code, this.productTotals.get(code, 0.0) - price);
				this.totalPrice -= price;
			}
		}

		return removed;
	}

	/**
	 * Returns the first line whose cart key equals the given key, or null when the list is null or
	 * has no such line.
	 */
	public LocalShoppingCartProduct findProduct(String key)
	{
		if (this.products != null)
		{
			for (LocalShoppingCartProduct item : this.products)
			{
				if (item.getCartKey().equals(key))
					return item;
			}
		}

		return null;
	}

	private VendorCartProductResult findUnmatchedResult(String key)
	{
		if (key != null && this.unmatchedProducts != null)
		{
			for (VendorCartProductResult item : this.unmatchedProducts)
			{
				if (key.equals(item.getCartKey()))
					return item;
			}
		}

		return null;
	}

	// Sets an item's quantity (capped at 20), updates the running totals and tracks the change.
	private void applyQuantity(LocalShoppingCartProduct localItem, int quantity)
	{
		// A line already at zero that is set to zero again causes no total changes and no
		// tracking.
		if (localItem == null || localItem.getQuantity() == 0 && quantity == 0)
			return;

		// Every quantity above 20 is lowered to 20 before any totals are worked out, so callers
		// may pass larger sums.
		final int maxQuantity = 20;

		if (quantity > maxQuantity)
			quantity = maxQuantity;

		// Whether the line is already in the cart decides if the totals change by a difference or
		// by the line's full price.
		boolean inProducts = this.products.contains(localItem);

		// Per-product subtotals are keyed by the product id, so every variation of one product adds
		// into the same bucket.
		int code = localItem.getProduct().getId();
		int lastQuantity = localItem.getQuantity();
		double lastPrice = localItem.getTotalPrice();
		// For a line not yet in the cart, the price read before setQuantity is added in full; when
		// called from addProduct the quantity does not change, so this is the line's total.
		double productTotal = lastPrice;

		if (inProducts)
		{
			// Setting zero drops the line from the list, and the difference below takes its whole
			// price off the totals.
			if (quantity == 0)
			{
				this.products.remove(localItem);
			}

			localItem.setQuantity(quantity);
			double newPrice = localItem.getTotalPrice();
			// For example, a line at 2 × 5.00 moved to 3 changes the totals by 15.00 - 10.00 =
			// +5.00, and moved to 0 by -10.00.
			productTotal = newPrice - lastPrice;
		}
		else
		{
			localItem.setQuantity(quantity);
		}

		// The same difference goes into the product's subtotal and into totalPrice, so their sums
		// stay in step.
		Double productTotalInt = this.productTotals.get(code, 0.0);
		this.productTotals.put(code, productTotalInt + productTotal);

		totalPrice += productTotal;

		// For lines already in the cart, a lower quantity is tracked as a removal of the
		// difference and a higher one as an add; an unchanged quantity sends no event.
		if (inProducts)
		{
			double unitPrice = lastQuantity == 0 ? localItem.getTotalPrice() / quantity : productTotal / lastQuantity;

			if (lastQuantity > quantity)
				TrackingHelper.onRemoveFromCart(vendor.getId(), localItem.getProduct().getName(), unitPrice, localItem.getProduct().getId(), (lastQuantity - quantity));
			else if (quantity > lastQuantity)
				TrackingHelper.onAddToCart(vendor.getId(), localItem, false);
		}
		else if (quantity > 0)
		{
			// A new line joins the cart only when its quantity is above zero; the add event is
			// sent only if the cart has a vendor.
			this.products.add(localItem);

			if (this.vendor != null)
				TrackingHelper.onAddToCart(this.vendor.getId(), localItem, true);
		}
	}

	/**
	 * Rebuilds local lines from a server reply: available lines whose variation is found in the
	 * given menus become cart products, and the rest go to unmatchedProducts. Lines are added on
	 * top of what the cart already holds.
	 */
	public void loadFromResponse(ShoppingCartResponse response, ArrayList<Menu> menus)
	{
		if (response == null)
			return;

		// Reads only the first vendor cart of the reply, so the reply must hold at least one.
		VendorCartResult vendor = response.vendorCart.get(0);

		for (VendorCartProductResult result : vendor.products)
		{
			if (result == null || result.variationId <= 0)
				continue;

			if (result.available)
			{
				Product product = ProductLookup.findProductByVariationId(result.variationId, menus);

				if (product != null)
				{
					LocalShoppingCartProduct lscp = new LocalShoppingCartProduct(product, result);
					this.addProduct(lscp);
					this.hasMenuProducts = true;
				}
				else
				{
					// An available line whose variation is in none of the menus is kept as
					// unmatched instead of being dropped.
					this.unmatchedProducts.add(result);
				}
			}
			else
			{
				this.unmatchedProducts.add(result);
			}
		}
	}

	/**
	 * Rejects a line with no product, no variation or a quantity of zero or less and returns
	 * false. A line equal to one already in the cart adds its quantity to that line, so adding 8
	 * to an existing 15 ends at the cap of 20.
	 */
	public boolean addProduct(LocalShoppingCartProduct cartProduct)
	{
		if (cartProduct.getProduct() != null && cartProduct.getVariation() != null && cartProduct.getQuantity() > 0)
		{
			if (this.products == null)
				this.products = new ArrayList<>();

			LocalShoppingCartProduct product = null;

			for (LocalShoppingCartProduct item : this.products)
			{
				if (item.equals(cartProduct))
				{
					product = item;
					break;
				}
			}

			// Only the first equal line is used, and the incoming object is added to the list only
			// when no equal line exists.
			if (product == null)
				applyQuantity(cartProduct, cartProduct.getQuantity());
			else
				applyQuantity(product, cartProduct.getQuantity() + product.getQuantity());

			return true;
		}

		return false;
	}

	/**
	 * Counts lines equal to the given one. With two or more it returns "last_index", the index of
	 * the last match, and "new_quantity", their summed quantity capped at 20; with one or none the
	 * map is empty.
	 */
	public Map<String, Integer> getDuplicateInfo(LocalShoppingCartProduct product)
	{
		int quantity = 0;
		int count = 0;
		int index = 0;

		Map<String, Integer> data = new HashMap<>();

		if (this.products != null)
		{
			int productsSize = this.products.size();

			for (int productNum = 0; productNum < productsSize; productNum++)
			{
				LocalShoppingCartProduct item = this.products.get(productNum);

				if (item.equals(product))
				{
					count++;
					quantity += item.getQuantity();
					index = productNum;
				}
			}
		}

		if (count > 1)
		{
			data.put("last_index", index);
			data.put("new_quantity", quantity > 20 ? 20 : quantity);
		}

		return data;
	}

	/**
	 * Sets the first equal line to the combined quantity and removes the line at the last matching
	 * index; nothing happens when there is no more than one match or the given line is not in the
	 * list.
	 */
	public void mergeDuplicates(LocalShoppingCartProduct product)
	{
		Map<String, Integer> data = getDuplicateInfo(product);

		if (!data.isEmpty())
		{
			int quantity = data.get("new_quantity");
			int index = data.get("last_index");

			if (this.products.contains(product))
			{
				int pos = this.products.indexOf(product);
				this.products.get(pos).setQuantity(quantity);

				if (index < this.products.size())
					this.products.remove(index);
			}
		}
	}

	/**
	 * Looks the line up by cart key; returns false when the list is null or no line has the key.
	 */
	public boolean updateProductQuantity(String key, int quantity)
	{
		boolean updated = false;

		if (this.products != null)
			updated = updateProductQuantity(findProduct(key), quantity);

		return updated;
	}

	/**
	 * Returns true whenever a non-null line is given; the quantity is capped and the totals are
	 * adjusted as in applyQuantity, even for a line not yet in the cart.
	 */
	public boolean updateProductQuantity(LocalShoppingCartProduct product, int quantity)
	{
		boolean updated = false;

		if (product != null)
		{
			applyQuantity(product, quantity);
			updated = true;
		}

		return updated;
	}

	/**
	 * Removes only the first unmatched entry with the given cart key and reports whether one was
	 * found.
	 */
	public boolean removeUnmatched(String key)
	{
		if (this.unmatchedProducts != null)
		{
			VendorCartProductResult removed = null;

			for (VendorCartProductResult item : this.unmatchedProducts)
			{
				if (item.getCartKey().equals(key))
				{
					removed = item;
					break;
				}
			}

			if (removed != null)
			{
				this.unmatchedProducts.remove(removed);
				return true;
			}
		}

		return false;
	}

	public Area getArea()
	{
		return area;
	}

	public void setArea(Area area)
	{
		this.area = area;
	}

	public Address getAddress()
	{
		return address;
	}

	public void setAddress(Address address)
	{
		this.address = address;
	}

	/**
	 * Sums quantities across every variation of the product, since lines are matched by product id
	 * only.
	 */
	public int getQuantityOf(Product product)
	{
		int count = 0;
		int pcode = product.getId();

		if (this.products == null || this.products.isEmpty())
			return 0;

		for (LocalShoppingCartProduct item : this.products)
		{
			if (pcode == item.getProduct().getId())
				count += item.getQuantity();
		}

		return count;
	}

	/**
	 * Returns the running subtotal kept in productTotals instead of adding up the list, and 0.0
	 * for a null product or one with no bucket.
	 */
	public double getSubtotalOf(Product product)
	{
		double total = 0;

		if (product != null)
		{
			total = productTotals.get(product.getId(), 0.0);
		}

		return total;
	}

	public String getExpeditionType()
	{
		return expeditionType;
	}

	public boolean isPickup()
	{
		return "pickup".equals(expeditionType);
	}

	/**
	 * Recomputes the total from each line's current price, unlike totalPrice, which is updated
	 * step by step.
	 */
	public double getProductsTotal()
	{
		double total = 0.0f;

		if (this.products == null || this.products.isEmpty())
			return total;

		for (LocalShoppingCartProduct item : this.products)
		{
			total += item.getTotalPrice();
		}

		return total;
	}

	/**
	 * Valid only when an address is set and it has been confirmed; initForVendor sets the flag
	 * from whether the session has an address.
	 */
	public boolean isAddressValid()
	{
		return this.address != null && this.addressConfirmed;
	}

	public void setAddressConfirmed(boolean addressConfirmed)
	{
		this.addressConfirmed = addressConfirmed;
	}

	/**
	 * Returns an empty object unless the vendor, area and products list are all set. On a
	 * JSONException the error is logged and the fields added so far are returned.
	 */
	public JSONObject toPayload()
	{
		JSONObject body = new JSONObject();

		if (this.vendor != null && this.area != null && this.products != null)
		{
			try
			{
				body.put("location", this.area.getLocation());
				body.put("expedition_type", this.expeditionType);

				// change_for is sent only when the chosen payment type needs change and an amount
				// of zero or more was set.
				if (this.paymentType != null && this.paymentType.hasNeedForChange && this.changeFor >= 0)
					body.put("change_for", ViewUtils.formatPrice(this.changeFor));

				JSONArray array = new JSONArray();

				if (this.products != null)
				{
					if (!this.products.isEmpty())
					{
						JSONObject object;

						for (LocalShoppingCartProduct product : this.products)
						{
							object = product.toJson();
							object.put("vendor_id", this.vendor.getId());

							array.put(object);
						}
					}
				}

				if (this.voucher != null && this.voucher.code != null && this.voucher.code.length() > 0)
					body = addVoucher(body, this.voucher.code);

				// A chosen payment type sends its id and its own wallet flag; with no payment
				// type, use_wallet is sent as true only when wallet support is enabled in the
				// country's API configuration.
				if (this.paymentType != null)
				{
					body.put("payment_type_id", this.paymentType.paymentId);
					body.put("use_wallet", this.paymentType.walletEligible);
				}
				else if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isWalletEnabled())
				{
					body.put("use_wallet", true);
				}

				// Vendor attributes are passed on as an object under integration_info only when
				// there are any.
				if (this.vendor.getAttributes() != null && !this.vendor.getAttributes().isEmpty())
					body.put("integration_info", new JSONObject(this.vendor.getAttributes()));

				body.put("products", array);
			}
			catch (JSONException err)
			{
				Logger.logException(err.getMessage(), err);
			}
		}

		return body;
	}

	/**
	 * Puts the code as a one-element array under "vouchers" and returns the same object it was
	 * given. A null or empty code leaves the payload unchanged.
	 */
	public static JSONObject addVoucher(JSONObject payload, String code)
	{
		JSONArray vouchers = new JSONArray();

		if (code != null && code.length() > 0)
		{
			vouchers.put(code);

			try
			{
				payload.put("vouchers", vouchers);
			}
			catch (JSONException e)
			{
				Logger.logException(e.getMessage(), e);
			}
		}

		return payload;
	}

	public ArrayList<VendorCartProductResult> getUnmatchedProducts()
	{
		return this.unmatchedProducts;
	}

	public String getSessionId()
	{
		return this.sessionId;
	}

	public double getChangeFor()
	{
		return this.changeFor;
	}

	public void setChangeFor(double changeFor)
	{
		this.changeFor = changeFor;
	}

	public String getTag()
	{
		return this.tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public boolean isProductsEmpty()
	{
		return this.products == null || this.products.isEmpty();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The write order here must match the read order in the Parcel constructor field for field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(this.vendor, flags);
		dest.writeTypedList(this.products);
		dest.writeDouble(this.totalPrice);
		dest.writeString(this.expeditionType);
		dest.writeDouble(this.changeFor);
		dest.writeTypedList(this.unmatchedProducts);
		dest.writeParcelable(this.area, flags);
		dest.writeParcelable(this.address, flags);
		dest.writeParcelable(this.paymentType, flags);
		dest.writeParcelable(this.voucher, flags);
		dest.writeString(this.sessionId);
		dest.writeString(this.areaId);
		dest.writeString(this.tag);
		dest.writeByte((byte) (this.addressConfirmed ? 1 : 0));
		dest.writeByte((byte) (this.pendingSync ? 1 : 0));
		dest.writeString(this.notes);
		dest.writeByte((byte) (this.hasMenuProducts ? 1 : 0));
		dest.writeByte((byte) (this.dirty ? 1 : 0));
		dest.writeByte((byte) (this.locked ? 1 : 0));
		dest.writeByte((byte) (this.checkoutReady ? 1 : 0));
	}

	public HashMap<String, String> getMetadata()
	{
		return this.metadata;
	}

	public void setMetadata(HashMap<String, String> metadata)
	{
		this.metadata = metadata;
	}

	public String getNotes()
	{
		return this.notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}
}
