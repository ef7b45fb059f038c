/*
 * Holds one shopping-cart line: a product, its chosen variation, a quantity and the selected
 * options, and derives the line's price, validation state, identity key and JSON from them.
 * Selected options are kept twice, in the flat cartOptions list and in optionsByKey, nested by
 * placement, then choice id, then option id; addOption, removeOption and clearOptions update both.
 * The response-based constructor rebuilds the selections from a server result, and getFirstError
 * and isChoiceFull check them against the variation's choices. Equality and hashing come from
 * getKey. Parcelling writes the nested map with back-references into cartOptions, so options
 * shared by both collections stay shared after a restore.
 */
package com.global.foodpanda.android.data.models.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.vendors.Choice;
import com.global.foodpanda.android.data.models.vendors.Option;
import com.global.foodpanda.android.data.models.vendors.Product;
import com.global.foodpanda.android.data.models.vendors.ProductVariation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChoiceSorter;
import unnamed.Logger;
import unnamed.ViewUtils;

public class LocalShoppingCartProduct implements Parcelable {
    private Product product;
    private ProductVariation variation;
    private ArrayList<CartChoice> cartChoices = new ArrayList<CartChoice>();
    private ArrayList<CartOption> cartOptions = new ArrayList<>();
    private ArrayList<CartOption> unmatchedOptions = new ArrayList<>();
    /**
     * Keyed by placement (0 for the whole product, 1 and 2 for the halves as the response
     * constructor files them), then by choice id, then by option id; the middle key is named
     * choiceCount elsewhere, but isChoiceSatisfied and the response constructor use the choice id.
     */
    private Map<Integer, Map<Integer, Map<Integer, CartOption>>> optionsByKey = new HashMap<>();
    private int quantity;
    private String groupOrderUserName;
    private String cartKey;

    private String groupOrderUserCode;

    private String vendorCode;

    public LocalShoppingCartProduct() {
        // Only this constructor starts quantity at 1; the other constructors leave it at 0 unless
        // they set it.
        quantity = 1;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. optionsByKey is read
     * last and reuses the restored cartOptions entries where they were shared.
     */
    protected LocalShoppingCartProduct(Parcel in) {
        product = in.readParcelable(Product.class.getClassLoader());
        variation = in.readParcelable(ProductVariation.class.getClassLoader());
        cartChoices = in.createTypedArrayList(CartChoice.CREATOR);
        cartOptions = in.createTypedArrayList(CartOption.CREATOR);
        unmatchedOptions = in.createTypedArrayList(CartOption.CREATOR);
        quantity = in.readInt();
        groupOrderUserName = in.readString();
        cartKey = in.readString();
        groupOrderUserCode = in.readString();
        int placements = in.readInt();
        for (int i = 0; i < placements; i++) {
            int placement = in.readInt();
            Map<Integer, Map<Integer, CartOption>> optionsGroupByChoice = new HashMap<>();
            int groups = in.readInt();
            for (int j = 0; j < groups; j++) {
                int choiceCount = in.readInt();
                Map<Integer, CartOption> optionsById = new HashMap<>();
                int options = in.readInt();
                for (int k = 0; k < options; k++) {
                    int optionId = in.readInt();
                    int position = in.readInt();
                    // cartOptions has already been read, so a non-negative position resolves to
                    // the same object as that list entry; -1 means writeToParcel put the option
                    // inline right after its position.
                    CartOption cartOption = position >= 0 ? cartOptions.get(position)
                            : (CartOption) in.readParcelable(CartOption.class.getClassLoader());
                    optionsById.put(optionId, cartOption);
                }
                optionsGroupByChoice.put(choiceCount, optionsById);
            }
            optionsByKey.put(placement, optionsGroupByChoice);
        }
    }

    /**
     * Compares by identity rather than equals, so an option counts as shared only when it is the
     * very same object held in cartOptions.
     */
    private static int indexOfSame(ArrayList<CartOption> options, CartOption option) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i) == option) {
                return i;
            }
        }
        return -1;
    }

    public static final Creator<LocalShoppingCartProduct> CREATOR = new Creator<LocalShoppingCartProduct>() {
        @Override
        public LocalShoppingCartProduct createFromParcel(Parcel in) {
            return new LocalShoppingCartProduct(in);
        }

        @Override
        public LocalShoppingCartProduct[] newArray(int size) {
            return new LocalShoppingCartProduct[size];
        }
    };

    public LocalShoppingCartProduct(LocalShoppingCartProduct localShoppingCartProduct) {
        copyFrom(localShoppingCartProduct);
    }

    public LocalShoppingCartProduct(Product product, VendorCartProductResult successResponse) {
        // If the response names no matching variation, only the product is set and quantity stays
        // 0.
        setProduct(product);

        // set the product variation
        ProductVariation productVariation = ViewUtils.findItemById(product.variations, successResponse.variationId);
        if(productVariation != null) {
            setVariation(productVariation);
            setQuantity(successResponse.quantity);

            // add the choices of the product
            ArrayList<CartChoice> cartChoices = new ArrayList<>();

            // empty list that replaces the unmatched options at the end
            ArrayList<CartOption> cartOptions = new ArrayList<>();

            // Each option is filed under the first variation choice that lists an option with the
            // same id; all options of one choice collect in a single CartChoice.
            for(CartOption cartOption : successResponse.choices) {
                // find the choice offering this option; options without one are kept aside
                Choice choice = findChoiceForOption(cartOption, productVariation.getAllChoices());
                if(choice == null) {
                    unmatchedOptions.add(cartOption);
                    continue;
                }

                // if the choice for the option was found, then add the choice
                CartChoice chosenChoice = ViewUtils.findItemById(cartChoices, choice.id);
                if(chosenChoice == null) {
                    chosenChoice = new CartChoice(choice);
                    cartChoices.add(chosenChoice);
                }
                chosenChoice.getOptions().add(cartOption);

                // if half-type options are enabled
                if(product.isHalfTypeAvailable() && choice.isHalfHalfApplicable()) {
                    // then this option is applicable for both halves of the products
                    addOption(2, choice.getSelectedQuantity(), choice.id, cartOption);
                    addOption(1, choice.getSelectedQuantity(), choice.id, cartOption);
                } else {
                    // put the desired value for the option
                    addOption(0, choice.getSelectedQuantity(), choice.id, cartOption);
                }
            }

            setCartChoices(cartChoices);
            setUnmatchedOptions(cartOptions);
        }
    }

    /**
     * The maps and lists are copied down to the options, so edits through either object stay in
     * that object; the options themselves are shared.
     */
    public void copyFrom(LocalShoppingCartProduct shoppingCartProduct) {
        this.product = shoppingCartProduct.getProduct();
        this.variation = shoppingCartProduct.getVariation();
        this.cartChoices = new ArrayList<CartChoice>(shoppingCartProduct.getCartChoices());
        this.unmatchedOptions = new ArrayList<CartOption>(shoppingCartProduct.getUnmatchedOptions());
        this.quantity = shoppingCartProduct.getQuantity();
        this.groupOrderUserName = shoppingCartProduct.getGroupOrderUserName();
        this.cartKey = shoppingCartProduct.getCartKey();
        this.groupOrderUserCode = shoppingCartProduct.getGroupOrderUserCode();

        // copy the entire map
        this.optionsByKey = new HashMap<Integer, Map<Integer, Map<Integer, CartOption>>>(shoppingCartProduct.getOptionsByKey());
        for (Map.Entry<Integer, Map<Integer, Map<Integer, CartOption>>> entry : optionsByKey.entrySet()) {
            Map<Integer, Map<Integer, CartOption>> optionsGroupByChoice = new HashMap<>(entry.getValue());
            // Placement 0 with choice 4 holding {12 -> opt} becomes a new {4 -> new {12 -> opt}},
            // so removing 12 here leaves the source's inner map untouched.
            optionsGroupByChoice.replaceAll((choiceCount, optionsById) -> new HashMap<>(optionsById));
            entry.setValue(optionsGroupByChoice);
        }

        // copy the array list of options
        this.cartOptions = new ArrayList<CartOption>();
        this.cartOptions.addAll(shoppingCartProduct.getCartOptions());
    }

    /**
     * Keep this order in step with the Parcel constructor; optionsByKey is written last, each
     * option referring to its place in cartOptions when it is there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(product, flags);
        dest.writeParcelable(variation, flags);
        dest.writeTypedList(cartChoices);
        dest.writeTypedList(cartOptions);
        dest.writeTypedList(unmatchedOptions);
        dest.writeInt(quantity);
        dest.writeString(groupOrderUserName);
        dest.writeString(cartKey);
        dest.writeString(groupOrderUserCode);
        // Each level is written as its size followed by its entries; the reader rebuilds plain
        // HashMaps by key, so the HashMap iteration order does not matter.
        dest.writeInt(optionsByKey.size());
        for (Map.Entry<Integer, Map<Integer, Map<Integer, CartOption>>> entry : optionsByKey.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeInt(entry.getValue().size());
            for (Map.Entry<Integer, Map<Integer, CartOption>> group : entry.getValue().entrySet()) {
                dest.writeInt(group.getKey());
                dest.writeInt(group.getValue().size());
                for (Map.Entry<Integer, CartOption> option : group.getValue().entrySet()) {
                    dest.writeInt(option.getKey());
                    // Options copied through copyFrom are still the same objects as in
                    // cartOptions, so identity lookup finds them; an option in the map but not in
                    // the list is written in full.
                    int position = indexOfSame(cartOptions, option.getValue());
                    dest.writeInt(position);
                    if (position < 0) {
                        dest.writeParcelable(option.getValue(), flags);
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setGroupOrderUserName(String userName) {
        this.groupOrderUserName = userName;
    }

    /**
     * The name of the menu category the product was picked from (ProductsListFragment passes its
     * menu_name argument).
     */
    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public ArrayList<CartOption> getCartOptions() {
        return cartOptions;
    }

    public Map<Integer, Map<Integer, Map<Integer, CartOption>>> getOptionsByKey() {
        return optionsByKey;
    }

    public String getGroupOrderUserName() {
        return groupOrderUserName;
    }

    public String getCartKey() {
        return cartKey;
    }

    public String getGroupOrderUserCode() {
        return groupOrderUserCode;
    }

    /**
     * Returns the first choice in list order that has an option with the same id, or null when
     * none does; choices with a null option list are skipped.
     */
    private Choice findChoiceForOption(CartOption cartOption, ArrayList<Choice> choices) {
        for(Choice choice : choices) {
            // if there is nothing in this choice, continue travel
            if(choice.getOptions() == null) {
                continue;
            }

            // find the option within the choice
            for(Option option : choice.getOptions()) {
                if(option.id == cartOption.id) {
                    return choice;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the option in a new CartOption named after the placement and appends it to
     * cartOptions. A second call for the same placement, choice and option id replaces the map
     * entry, while cartOptions gains another entry.
     */
    public void addOption(int index, int choiceIndex, int choiceCount, Option option) {
        Map<Integer, Map<Integer, CartOption>> optionsGroupByChoice = new HashMap<>();
        Map<Integer, CartOption> optionsById = new HashMap<>();

        String positionName = ChoiceSorter.positionName(index);
        CartOption cartOption = new CartOption(option, positionName, choiceIndex);
        cartOptions.add(cartOption);

        // Missing levels are created on the way down, so any placement and choice can be filled in
        // any order.
        if(optionsByKey.containsKey(index)) {
            optionsGroupByChoice = optionsByKey.get(index);
            if(optionsGroupByChoice.containsKey(choiceCount)) {
                optionsById = optionsGroupByChoice.get(choiceCount);
                optionsById.put(option.getId(), cartOption);
            } else {
                optionsById.put(option.getId(), cartOption);
                optionsGroupByChoice.put(choiceCount, optionsById);
            }
        } else {
            optionsById.put(option.getId(), cartOption);
            optionsGroupByChoice.put(choiceCount, optionsById);
            optionsByKey.put(index, optionsGroupByChoice);
        }
    }

    /**
     * Removes the matching CartOption from both collections; if the placement or choice has no
     * entry, nothing changes.
     */
    public void removeOption(int placement, int choiceCount, Option option) {
        CartOption cartOption;

        if(optionsByKey.containsKey(placement)) {
            Map<Integer, Map<Integer, CartOption>> optionsGroupByChoice = optionsByKey.get(placement);
            if(optionsGroupByChoice.containsKey(choiceCount)) {
                Map<Integer, CartOption> optionsById = optionsGroupByChoice.get(choiceCount);

                cartOption = optionsById.get(option.getId());
                if ((cartOptions != null) && (cartOption != null)) {
                    cartOptions.remove(cartOption);
                }

                optionsById.remove(option.getId());
            }
        }
    }

    /**
     * The emptied inner map stays in place, so isChoiceSatisfied then judges that choice by its
     * minimum alone: a minimum of 0 passes, a minimum of 1 fails.
     */
    public void clearOptions(int placement, int choiceCount) {
        if(optionsByKey.containsKey(placement)) {
            Map<Integer, Map<Integer, CartOption>> optionsGroupByChoice = optionsByKey.get(placement);
            if(optionsGroupByChoice.containsKey(choiceCount)) {
                Map<Integer, CartOption> optionsById = optionsGroupByChoice.get(choiceCount);
                for (Map.Entry<Integer, CartOption> entry : optionsById.entrySet()) {
                    CartOption cartOption = entry.getValue();
                    cartOptions.remove(cartOption);
                }

                optionsById.clear();
            }
        }
    }

    public boolean hasOption(int placement, int choiceCount, int optionId) {
        if(optionsByKey.containsKey(placement)) {
            Map<Integer, Map<Integer, CartOption>> optionsGroupByChoice = optionsByKey.get(placement);
            if(optionsGroupByChoice.containsKey(choiceCount)) {
                return optionsGroupByChoice.get(choiceCount).containsKey(optionId);
            }
        }
        return false;
    }

    /**
     * Returns the first unsatisfied choice in the order expandAndSort produces, with its position
     * in that order and its placement index, or null when all pass or no variation is set.
     */
    public ErrorChoice getFirstError() {
        if(variation != null) {
            ArrayList<Choice> choices = ChoiceSorter.expandAndSort(product.isHalfTypeAvailable(), variation.getAllChoices());

            for (int i = 0; i < choices.size(); i++) {
                Choice choice = choices.get(i);

                // if the choices was satisfied, then continue
                if (isChoiceSatisfied(choice.getIndex(), choice)) {
                    continue;
                }

                // otherwise, return the erroneous choice
                return new ErrorChoice(i, choice.getIndex(), choice);
            }
        }
        return null;
    }

    /**
     * A choice with an entry passes when its selection count reaches the minimum: minimum 2 with
     * one option selected fails. A choice without an entry fails only when a selection is
     * required.
     */
    private boolean isChoiceSatisfied(int index, Choice choice) {
        int choiceId = choice.id;
        if(optionsByKey.containsKey(index)) {
            Map<Integer, Map<Integer, CartOption>> optionsGroupByChoice = optionsByKey.get(index);
            if(optionsGroupByChoice.containsKey(choiceId)) {
                Map<Integer, CartOption> optionsById = optionsGroupByChoice.get(choiceId);

                // return true if the choices is satisfied
                return choice.getQuantityMinimum() <= optionsById.size();
            } else if(choice.isSelectionRequired()) {
                return false;
            }
        } else if(choice.isSelectionRequired()) {
            return false;
        }

        // the choice is satisfied
        return true;
    }

    /**
     * True only when the selection count equals the maximum exactly: maximum 3 with 3 selected is
     * full. A choice with no entry is never full.
     */
    public boolean isChoiceFull(int index, Choice choice) {
        int choiceId = choice.id;
        if(optionsByKey.containsKey(index)) {
            Map<Integer, Map<Integer, CartOption>> optionsGroupByChoice = optionsByKey.get(index);
            if(optionsGroupByChoice.containsKey(choiceId)) {
                Map<Integer, CartOption> map = optionsGroupByChoice.get(choiceId);
                return map.size() == choice.getQuantityMaximum();
            }
        }
        return false;
    }

    /**
     * @return the total price of this cart product: the variation price plus all the options prices,
     * multiplied by the quantity
     */
    public double getTotalPrice() {
        // Sums option prices across every placement, then adds the variation price and multiplies
        // by quantity. For example, a variation at 10 with options at 1.5 and 2 and quantity 3
        // gives (10 + 3.5) * 3 = 40.5. variation must be set before calling.
        double totalPrice = 0.0;
        for (Map.Entry<Integer, Map<Integer, Map<Integer, CartOption>>> entry : optionsByKey.entrySet()) {
            Map<Integer, Map<Integer, CartOption>> map = entry.getValue();
            Iterator<Map.Entry<Integer, Map<Integer, CartOption>>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Map<Integer, CartOption>> pair = it.next();
                Map<Integer, CartOption> map2 = pair.getValue();
                for (Map.Entry<Integer, CartOption> entry2 : map2.entrySet()) {
                    CartOption option = entry2.getValue();
                    totalPrice += option.getPrice();
                }
            }
        }
        return (variation.getPrice() + totalPrice) * quantity;
    }

    public void clear() {
        // Only the map is emptied; cartOptions, and therefore getKey and the parcel positions,
        // keep their entries.
        optionsByKey.clear();
    }

    public void setCartChoices(ArrayList<CartChoice> cartChoices) {
        // Copies the given entries into this object's own list, so later changes to the caller's
        // list do not reach it; null leaves the list empty.
        this.cartChoices.clear();
        if(cartChoices != null) {
            this.cartChoices.addAll(cartChoices);
        }
    }

    public void setUnmatchedOptions(ArrayList<CartOption> unmatchedOptions) {
        // Keeps the caller's list itself rather than a copy.
        this.unmatchedOptions = unmatchedOptions;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * The vendor of the current cart, which this product belongs to; null without a cart.
     */
    public com.global.foodpanda.android.data.models.vendors.Vendor getVendor() {
        // Reads the current cart on each call, so the result follows whichever cart is current at
        // the time.
        return ShoppingCart.getCurrent() != null ? ShoppingCart.getCurrent().getVendor() : null;
    }

    /**
     * The name of the vendor's menu that lists this product, or null when none does.
     */
    public String getMenuName() {
        return findListingName(false);
    }

    /**
     * The name of the vendor's menu category that lists this product, or null when none does.
     */
    public String getMenuCategoryName() {
        return findListingName(true);
    }

    /**
     * Walks menus and their categories in order and stops at the first category whose product list
     * contains this product by equals.
     */
    private String findListingName(boolean categoryName) {
        com.global.foodpanda.android.data.models.vendors.Vendor vendor = getVendor();
        if (vendor != null && vendor.menus != null) {
            for (com.global.foodpanda.android.data.models.vendors.Menu menu : vendor.menus) {
                for (com.global.foodpanda.android.data.models.vendors.MenuCategory category : menu.getMenuCategories()) {
                    if (category.getProducts().contains(product)) {
                        return categoryName ? category.getName() : menu.getName();
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<CartChoice> getCartChoices() {
        return cartChoices;
    }

    public JSONObject toJson() {
        JSONObject productJson = new JSONObject();
        try {
            // add the variation, quantity, choices and toppings
            productJson.put("variation_id", getVariation().getId());
            productJson.put("quantity", getQuantity());

            JSONArray toppingsJsonArray = new JSONArray();
            JSONArray choiceJsonArray = new JSONArray();
            // Options are split by their own getIndex value: those reporting 1 go to "choices",
            // all others to "toppings". A half-type option filed under both halves appears twice.
            for (Map.Entry<Integer, Map<Integer, Map<Integer, CartOption>>> entry : optionsByKey.entrySet()) {
                Map<Integer, Map<Integer, CartOption>> map = entry.getValue();
                Iterator<Map.Entry<Integer, Map<Integer, CartOption>>> it = map.entrySet().iterator();
                while (it.hasNext()) {

                    Map.Entry<Integer, Map<Integer, CartOption>> pair = it.next();
                    Map<Integer, CartOption> map2 = pair.getValue();
                    for (Map.Entry<Integer, CartOption> entry2 : map2.entrySet()) {
                        CartOption option = entry2.getValue();

                        // options with index 1 go to the choices array
                        if (option.getIndex() == 1) {
                            choiceJsonArray.put(option.toJson());
                        } else {

                            // all other options go to the toppings array
                            toppingsJsonArray.put(option.toJson());
                        }
                    }
                }
            }

            // put the toppings and choices array on the product JSON
            productJson.put("toppings", toppingsJsonArray);
            productJson.put("choices", choiceJsonArray);
        } catch (JSONException ex) {
            Logger.logException(ex.getMessage(), ex);
        }
        return productJson;
    }

    public ProductVariation getVariation() {
        return variation;
    }

    /**
     * given an array list of cart options, this function loops through the array and create a big
     * string of the ids of the basket options
     * @return a string of the ids of the basket options - the ids are prepended with an underscore _
     */
    private String joinOptionIds(ArrayList<CartOption> basketOptions) {
        String idsString = "";
        // if the options are not null
        if(basketOptions != null) {
            // sort the options before creating the key string
            Collections.sort(basketOptions);

            // loop through the options
            for(CartOption basketOption : basketOptions) {
                // append the ids prefixed with an underscore
                idsString += "_" + basketOption.id;
            }
        }
        return idsString;
    }

    public void setVariation(ProductVariation productVariation) {
        this.variation = productVariation;
    }

    @Override
    public int hashCode() {
        if(variation != null) {
            // Lines with the same variation and the same option ids hash alike whatever order the
            // options were added in; without a variation, identity hashing is used.
            return this.getKey().hashCode();
        }
        return super.hashCode();
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof LocalShoppingCartProduct) {
            // Equality reduces to comparing hash codes, so two lines match when their keys hash
            // the same.
            return this.hashCode() == o.hashCode();
        }
        return super.equals(o);
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public ArrayList<CartOption> getUnmatchedOptions() {
        return unmatchedOptions;
    }

    public String getKey() {
        // For example, variation id 7 with options 3 and 5 yields "7_3_5"; without a variation the
        // key is the empty string.
        return variation != null ? variation.getId() + joinOptionIds(cartOptions) : "";
    }
}
