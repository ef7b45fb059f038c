/*
 * Lets the user choose how to pay for the cart. Card payment lists saved cards at once; any other
 * type first lists mobile providers, then slides in saved mobile numbers after a provider is
 * tapped. Chosen values go into the cart's extras, and the parent CheckoutBasketFragment is told
 * to switch to the order summary, or to the new-card form when no cards are saved. Swiping a saved
 * row left asks for confirmation, deletes it on the server and removes the row at selectedIndex
 * once that succeeds. inSubList records which list is showing so isModal can step back from
 * numbers to providers.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.payment.CardList;
import com.global.foodpanda.android.data.models.payment.DPObject;
import com.global.foodpanda.android.data.models.payment.MobileNumbersList;
import com.global.foodpanda.android.data.models.payment.ProvidersList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaymentOptionsFragment extends BaseBasketFragment implements PaymentListAdapter.OnPaymentClickListener, ItemClickListener, View.OnClickListener, LoadStateListener, ScreenNameProvider, SwipeCallback.OnSwipeListener {

    /**
     * mainOptionsList holds providers; optionsList holds saved cards or numbers and is the only
     * list with swipe handling.
     */
    RecyclerView mainOptionsList;
    RecyclerView optionsList;

    private View addItemView;
    private TextView addItemLabel;
    private ArrayList<DPObject> providers;
    private ArrayList<DPObject> mobileNumbers;
    private ArrayList<DPObject> cards;
    private PaymentType paymentType;
    private InsertNumberDialog insertNumberDialog;
    /**
     * Replaced in createContentView by the cart's extras; the click handlers add keys to it and
     * store it back with setExtras.
     */
    private HashMap<String, String> paymentParams = new HashMap<String, String>();
    /**
     * True only after a provider tap has switched to the saved-numbers list, and reset by isModal.
     */
    private boolean inSubList = false;
    /**
     * Position of the swiped row waiting for its delete to finish; -1 when no delete is pending.
     */
    private int selectedIndex = -1;

    private ResponseListener<CardList> cardsListener = new ResponseListener<CardList>() {
        @Override
        public void onSuccess(CardList cardList) {
            if (cardList != null) {
                cards = cardList.getCards();
                if (cards != null && !cards.isEmpty()) {
                    showSavedItems(cards);
                    addItemView.setVisibility(View.VISIBLE);
                } else {
                    ((CheckoutBasketFragment) getParentFragment()).updateField("NewCreditCardFragment", "PaymentOptionsFragment");
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
        }
    };

    private ResponseListener<ProvidersList> providersListener = new ResponseListener<ProvidersList>() {
        @Override
        public void onSuccess(ProvidersList providersList) {
            if (providersList != null) {
                providers = providersList.getProviders();
                if (!providers.isEmpty()) {
                    showProviders(providers);
                    loadMobileNumbers();
                } else {
                    showNoProviders();
                }
            }
        }

        @Override
        public void onError(VolleyError error) {

        }
    };
    private ResponseListener<MobileNumbersList> mobileNumbersListener = new ResponseListener<MobileNumbersList>() {
        @Override
        public void onSuccess(MobileNumbersList mobileNumbersList) {
            if (mobileNumbersList != null) {
                mobileNumbers = mobileNumbersList.toDpObjects();
                if (mobileNumbers != null && !mobileNumbers.isEmpty()) {
                    showSavedItems(mobileNumbers);
                }
            }
        }

        @Override
        public void onError(VolleyError error) {

        }
    };
    private ResponseListener<Boolean> mobileNumberDeleteListener = new ResponseListener<Boolean>() {
        @Override
        public void onSuccess(Boolean aBoolean) {
            ((PaymentListAdapter2) optionsList.getAdapter()).removeItem(selectedIndex);
            selectedIndex = -1;

            if (optionsList.getAdapter().getItemCount() == 0) {
                isModal();
            }
        }

        @Override
        public void onError(VolleyError error) {

        }
    };
    private ResponseListener<Boolean> cardDeleteListener = new ResponseListener<Boolean>() {
        @Override
        public void onSuccess(Boolean aBoolean) {
            ((PaymentListAdapter2) optionsList.getAdapter()).removeItem(selectedIndex);
            selectedIndex = -1;
            if (optionsList.getAdapter().getItemCount() == 0) {
                isModal();
            }
        }

        @Override
        public void onError(VolleyError error) {
        }
    };

    /**
     * Both loaders call prefetch before send, and their results come back through the listeners
     * above.
     */
    private void loadMobileNumbers() {
        new GetMobileNumbersRequest(mobileNumbersListener, this)
                .prefetch().send();
    }

    private void loadCards() {
        new GetCardListRequest(cardsListener, this)
                .prefetch().send();
    }

    /**
     * Nothing can be chosen without providers, so the message is shown through the application
     * context and the screen backs out.
     */
    private void showNoProviders() {
        ViewUtils.showStringResource(FoodpandaApplication.getAppContext(), R.string.NEXTGEN_NO_PROVIDERS_AVAILABLE);
        getActivity().onBackPressed();
    }

    /**
     * Providers are requested only when a current cart exists; otherwise both lists stay empty.
     */
    private void loadProviders() {
        ShoppingCart cart = ShoppingCart.getCurrent();
        if (cart != null) {
            new GetProvidersRequest(providersListener, this)
                    .prefetch().send();
        }
    }

    public static PaymentOptionsFragment newInstance() {
        return new PaymentOptionsFragment();
    }

    /**
     * Each call makes a new adapter, so the list shows only the items passed in the latest call.
     */
    private void showProviders(ArrayList<DPObject> sources) {
        PaymentListAdapter adapter = new PaymentListAdapter(FoodpandaApplication.getAppContext(), paymentType, sources, this);
        mainOptionsList.setAdapter(adapter);
    }

    private void showSavedItems(ArrayList<DPObject> sources) {
        PaymentListAdapter2 adapter = new PaymentListAdapter2(FoodpandaApplication.getAppContext(), paymentType, sources, this);
        optionsList.setAdapter(adapter);
    }

    @Override
    protected String getScreenName() {
        return PaymentOptionsFragment.class.getSimpleName();
    }

    @Override
    public boolean isModal() {
        if (inSubList) {
            inSubList = false;
            animateListSwitch(true);
            return true;
        } else {
            return super.isModal();
        }
    }

    /**
     * With fromSubList true, visibilities switch at once before the slides run. With false,
     * providers hide at once, but the saved list and the add row show only when the slide-in ends.
     */
    private void animateListSwitch(boolean fromSubList) {
        Animation inAnimation;
        Animation outAnimation;

        if (fromSubList) {
            addItemView.setVisibility(View.GONE);
            mainOptionsList.setVisibility(View.VISIBLE);
            optionsList.setVisibility(View.GONE);
            // On the way back, optionsList slides out to the right and mainOptionsList slides in
            // from the left, despite the variable names.
            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
            outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
        } else {
            mainOptionsList.setVisibility(View.GONE);
            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    optionsList.setVisibility(View.VISIBLE);
                    addItemView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        }

        optionsList.startAnimation(inAnimation);
        mainOptionsList.startAnimation(outAnimation);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_options, container, false);

        // Each list gets its own LinearLayoutManager before any adapter is set.
        mainOptionsList = (RecyclerView) view.findViewById(R.id.main_options_list);
        LinearLayoutManager mainLayoutManager = new LinearLayoutManager(FoodpandaApplication.getAppContext());
        mainOptionsList.setLayoutManager(mainLayoutManager);

        optionsList = (RecyclerView) view.findViewById(R.id.options_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(FoodpandaApplication.getAppContext());
        optionsList.setLayoutManager(layoutManager);

        // Swipe handling is attached to optionsList only, so only saved cards or numbers can be
        // swiped; this fragment is passed in to receive the swipes.
        SwipeCallback swipeCallback = new SwipeCallback(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(optionsList);

        addItemView = view.findViewById(R.id.add_item);
        addItemLabel = (TextView) view.findViewById(R.id.add_item_label);
        addItemView.setOnClickListener(this);

        // Card payment hides the providers list and loads saved cards at once; any other type
        // starts on providers, with the add row offering a new number.
        ShoppingCart shoppingCart = ShoppingCart.currentOrNew();
        if (shoppingCart != null) {
            paymentParams = shoppingCart.getExtras();
            paymentType = shoppingCart.getPaymentType();

            String itemText = "";
            if (paymentType.isDirectPayCard()) {
                itemText = getContext().getString(R.string.NEXTGEN_ADD_NEW_CREDIT_CARD);
                mainOptionsList.setVisibility(View.GONE);
                optionsList.setVisibility(View.VISIBLE);
                loadCards();
            } else {
                itemText = getContext().getString(R.string.NEXTGEN_ADD_NEW_NUMBER);
                loadProviders();
            }
            addItemLabel.setText(itemText);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateActionBarTitle();
    }

    private void updateActionBarTitle() {
        // The host must be an AppCompatActivity with a support action bar, and paymentType must
        // already have been read from the cart.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        android.support.v7.app.ActionBar actionbar = activity.getSupportActionBar();
        actionbar.setTitle(paymentType.getPaymentName());
    }

    @Override
    public String getTitle(Context context) {
        // Empty title until paymentType has been read from the cart.
        return paymentType != null ? paymentType.getPaymentName() : "";
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // The position is stored now and used by the delete listeners after the server answers.
        // Mobile payment takes the key from mobileNumbers and any other type from cards, the lists
        // that were handed to the adapter.
        selectedIndex = position;
        if (paymentType.isDirectPayMobile()) {
            showDeleteConfirmation(R.string.NEXTGEN_REMOVE_NUMBER, mobileNumbers.get(position).getKey());
        } else {
            showDeleteConfirmation(R.string.NEXTGEN_DELETE_CARD_DIALOG, cards.get(position).getKey());
        }
    }

    private void deleteCard(String key) {
        new DeleteCardRequest(key, cardDeleteListener, this).send();
    }

    /**
     * Nothing is deleted until the user taps yes; the choice between number and card delete is
     * made again from paymentType when yes is tapped.
     */
    private void showDeleteConfirmation(int messageText, final String key) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(messageText)
                .setPositiveButton(R.string.NEXTGEN_YES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (paymentType.isDirectPayMobile()) {
                            deleteMobileNumber(key);
                        } else {
                            deleteCard(key);
                        }

                    }
                })
                .setNegativeButton(R.string.NEXTGEN_NO, null)
                .create().show();
    }

    private void deleteMobileNumber(String key) {
        new DeleteEntryRequest(key, mobileNumberDeleteListener, this)
                .send();
    }

    @Override
    public void onItemClick(int position) {
        paymentParams.put("mobile_provider_name", providers.get(position).getKey());
        if (mobileNumbers == null || mobileNumbers.isEmpty()) {
            showInsertNumberDialog();
        } else {
            inSubList = true;
            animateListSwitch(false);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        if (paymentType.isDirectPayMobile()) {
            paymentParams.put("mobile_phone_number", mobileNumbers.get(position).getKey());
            paymentParams.put("save_mobile", "0");
        } else if (paymentType.isDirectPayCard()) {
            paymentParams.put("card_id", cards.get(position).getKey());
        }

        ShoppingCart shoppingCart = ShoppingCart.currentOrNew();
        shoppingCart.setExtras(paymentParams);

        navigateToOrderSummary();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.add_item:
                if (paymentType.isDirectPayCard()) {
                    ((CheckoutBasketFragment) getParentFragment()).updateField("NewCreditCardFragment", "PaymentOptionsFragment");
                } else if (paymentType.isDirectPayMobile()) {
                    showInsertNumberDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showInsertNumberDialog() {
        // The tag lookup keeps a second dialog from opening while one is already showing.
        boolean shown = getChildFragmentManager().findFragmentByTag(InsertNumberDialog.TAG) != null;
        if (!shown) {
            insertNumberDialog = InsertNumberDialog.newInstance();
            showDialog(insertNumberDialog, InsertNumberDialog.TAG, getChildFragmentManager());
        }
    }

    private void navigateToOrderSummary() {
        ((CheckoutBasketFragment) getParentFragment())
                .updateField("OrderSummaryFragment", "PaymentOptionsFragment");
    }

    @Override
    public void onLoadStart() {
        Map<String, String> extras = ShoppingCart.currentOrNew().getExtras();
        if (extras.containsKey("mobile_phone_number") && extras.containsKey("mobile_provider_name")) {
            navigateToOrderSummary();
        } else {
            ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_MANDATORY_ITEMS);
        }
    }

    @Override
    protected void onCartResponse(ShoppingCartResponse response, VolleyError error) {
        //ignore
    }

    @Override
    public void onLoadEnd() {
        //ignore
    }

    /**
     * The basket, footer (layout id 0) and voucher are all turned off for this screen.
     */
    @Override
    protected boolean isBasketVisible() {
        return false;
    }

    @Override
    protected void onCartCleared() {

    }

    @Override
    protected int getFooterLayoutId() {
        return 0;
    }

    @Override
    protected boolean showsVoucher() {
        return false;
    }
}
