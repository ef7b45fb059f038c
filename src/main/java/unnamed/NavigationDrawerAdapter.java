/*
 * Feeds a RecyclerView navigation drawer with one header row at position 0, followed by the
 * enabled navigation items. setData filters and sorts the items, then triggers a full refresh.
 * getItemViewType, getItem and getItemCount all rely on the one-row offset between adapter
 * positions and the items list. Each view holder keeps the NavItem it was last bound to and passes
 * it to the shared listener when its row is clicked. The header shows either guest text or the
 * logged-in customer's name, email and avatar, read from the session at bind time.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.images.FPImageView;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.DrawerViewHolder> {

    public static interface OnDrawerItemSelectedListener {
        public void onItemSelected(NavItem item);
    }

    private final OnDrawerItemSelectedListener listener;
    private List<NavItem> items;
    private NavItem header;

    /**
     * Data goes through setData, so the same filtering and sorting apply on first build and on
     * later updates. The listener is fixed for the adapter's life.
     */
    public NavigationDrawerAdapter(@NonNull Map<Integer, NavItem> items, @NonNull NavItem header, @NonNull OnDrawerItemSelectedListener listener) {
        this.listener = Preconditions.checkNotNull(listener);
        setData(items, header);
    }

    public void setData(@NonNull Map<Integer, NavItem> items, @NonNull NavItem header) {
        Preconditions.checkNotNull(items);
        Preconditions.checkNotNull(header);

        // A new list replaces the old one rather than clearing it. Only items whose isEnabled is
        // true are kept, so disabled entries take no row.
        this.items = new ArrayList<>();

        for (NavItem item : items.values()) {
            if (item.isEnabled()) {
                this.items.add(item);
            }
        }

        // Items are ordered by the order value each was built with (kept in iconRes), not by map
        // key; equal orders keep the map's iteration order because the sort is stable.
        Collections.sort(this.items, new OrderComparator());

        this.header = header;

        // Every row is redrawn, header included, since any item position may have shifted.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(DrawerViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates the layout for the requested view type. Any type other than the two constants
     * throws instead of returning null.
     */
    public DrawerViewHolder createHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER: {
                final View view = inflater.inflate(R.layout.drawer_list_header, parent, false);
                return new HeaderViewHolder(view, listener);
            }
            case TYPE_ITEM: {
                final View view = inflater.inflate(R.layout.drawer_list_item, parent, false);
                return new ItemViewHolder(view, listener);
            }
            default:
                throw new IllegalStateException("Invalid view type");
        }
    }

    /**
     * Maps an adapter position to its data: position 0 is the header, and position p ≥ 1 is
     * items[p - 1]. With three items, positions 1, 2 and 3 read indexes 0, 1 and 2. A position
     * past items.size() throws here with the position in the message.
     */
    private NavItem getItem(int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                return header;
            case TYPE_ITEM:
                if (position < 1 || position > items.size()) {
                    throw new IllegalStateException("Invalid position : " + position);
                }
                return items.get(position - 1);
            default:
                throw new IllegalStateException("Invalid view type");
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header row, so an empty items list still yields one row.
        return items.size() + 1;
    }

    /**
     * Marks as selected each item whose type equals value and clears the flag on all others, so
     * several items sharing that type would all be selected. The refresh lets ItemViewHolder.bind
     * reapply the bold and selected state.
     */
    public void setSelectedPosition(int value) {
        for (NavItem item : items) {
            item.setSelected(item.type == value);
        }

        notifyDataSetChanged();
    }

    public static abstract class DrawerViewHolder extends RecyclerView.ViewHolder {

        /**
         * The click listener is set once per view. It calls the holder's onItemClicked, so each
         * click reports whichever item was bound last, which changes as rows are recycled.
         */
        public DrawerViewHolder(View itemView, final OnDrawerItemSelectedListener listener) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(listener);
                }
            });
        }

        protected abstract void onItemClicked(OnDrawerItemSelectedListener listener);

        public abstract void bind(NavItem item);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is an item row.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    public static class HeaderViewHolder extends DrawerViewHolder {

        private final FoodPandaTextView nameView;
        private final FoodPandaTextView emailView;
        private final FPImageView pictureView;
        /**
         * Set in bind and handed to the listener on click; null until the first bind.
         */
        private NavItem item;

        public HeaderViewHolder(View itemView, OnDrawerItemSelectedListener listener) {
            super(itemView, listener);

            this.nameView = (FoodPandaTextView) itemView.findViewById(R.id.drawer_header_name_textview);
            this.emailView = (FoodPandaTextView) itemView.findViewById(R.id.drawer_header_email_textview);
            this.pictureView = (FPImageView) itemView.findViewById(R.id.drawer_header_picture_imageview);
        }

        @Override
        protected void onItemClicked(OnDrawerItemSelectedListener listener) {
            listener.onItemSelected(item);
        }

        @Override
        public void bind(NavItem item) {
            this.item = item;
            bindUserInfo();
        }

        /**
         * Login state is read at bind time, so the header changes only when it is rebound, for
         * example after notifyDataSetChanged.
         */
        private void bindUserInfo() {
            if (CustomerSession.isLoggedIn()) {
                bindLoggedInInfo();
            } else {
                bindGuestInfo();
            }
        }

        /**
         * Guests see the localized log-in prompt in the name field. The email view is removed from
         * the layout, while the picture is hidden but keeps its space.
         */
        private void bindGuestInfo() {
            final String guestMessage = LocalizedStrings.getInstance().translate(FoodpandaApplication.getAppContext(), null, null, R.string.NEXTGEN_LOG_IN_TO_YOUR_ACCOUNT);
            nameView.setText(guestMessage);

            emailView.setVisibility(View.GONE);
            pictureView.setVisibility(View.INVISIBLE);
        }

        private String buildAvatarUrl(String userId) {
            return "https://graph.facebook.com/" + userId + "/picture?type=square";
        }

        /**
         * Without user data or its extras the method returns without touching any view, so the
         * header keeps whatever it last showed.
         */
        private void bindLoggedInInfo() {
            if (CustomerSession.getUserData() == null || CustomerSession.getUserData().getExtras() == null) {
                return;
            }

            final TreeMap<String, String> attributes = CustomerSession.getUserData().getExtras();

            bindEmail(attributes);
            bindName(attributes);
            bindPicture();
        }

        private void bindEmail(Map<String, String> attributes) {
            final String email = attributes.get("email");

            if (!TextUtils.isEmpty(email)) {
                emailView.setText(email);
                emailView.setVisibility(View.VISIBLE);
            } else {
                emailView.setVisibility(View.GONE);
            }
        }

        private void bindPicture() {
            final String userId = CustomerSession.getFacebookId();

            // The avatar comes from the session's Facebook id, not from the extras map. With no id
            // the picture is hidden but keeps its space.
            if (!TextUtils.isEmpty(userId)) {
                final String url = buildAvatarUrl(userId);

                pictureView.setImageUrl(url, FPImageView.createImageContainer(0, 0xFFFFFF));
                pictureView.setVisibility(View.VISIBLE);

            } else {
                pictureView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Missing parts become empty strings, so the text is always first name, a space, then last
         * name. With no last name the text ends in a trailing space.
         */
        private void bindName(Map<String, String> attributes) {
            final String firstName = HashHelper.nullToEmpty(attributes.get("first_name"));
            final String lastName = HashHelper.nullToEmpty(attributes.get("last_name"));

            final StringBuilder builder = new StringBuilder();
            builder.append(firstName).append(" ").append(lastName);

            nameView.setText(builder.toString());
        }
    }

    public static class ItemViewHolder extends DrawerViewHolder {

        private final FoodPandaTextView titleView;
        private final FoodPandaTextView notificationView;
        private NavItem item;
        private View divider;

        public ItemViewHolder(View itemView, OnDrawerItemSelectedListener listener) {
            super(itemView, listener);

            this.titleView = (FoodPandaTextView) itemView.findViewById(R.id.drawer_item_title);
            this.notificationView = (FoodPandaTextView) itemView.findViewById(R.id.drawer_item_notification);
            this.divider = itemView.findViewById(R.id.divider);
        }

        @Override
        protected void onItemClicked(OnDrawerItemSelectedListener listener) {
            listener.onItemSelected(item);
        }

        @Override
        public void bind(NavItem item) {
            // Each view's state is set in both branches on every bind, because the holder may be
            // reused for a different item.
            this.item = item;

            titleView.setCustomText(item.titleRes);
            // Only the start-side drawable is set, so the icon sits before the title text.
            titleView.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);

            if (TextUtils.isEmpty(item.getSubtitle())) {
                notificationView.setVisibility(View.GONE);
            } else {
                notificationView.setText(item.getSubtitle());
                notificationView.setVisibility(View.VISIBLE);
            }

            if (item.isSelected()) {
                titleView.setSelected(true);
                titleView.applyBoldTypeface();
            } else {
                titleView.setSelected(false);
                titleView.applyRegularTypeface();
            }

            // A restorable item shows the divider in its row; others remove it from the layout.
            if (item.isRestorable()) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A raw Comparator that casts both arguments to NavItem. Its private constructor means it is
     * built only inside the adapter, as setData does.
     */
    static class OrderComparator implements Comparator {

        private OrderComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((NavItem) o1, (NavItem) o2);
        }

        public int compareItems(NavItem lhs, NavItem rhs) {
            return compareInts(lhs.iconRes, rhs.iconRes);
        }

        /**
         * Uses explicit branches rather than subtraction, so large or negative values cannot
         * overflow and flip the order.
         */
        private int compareInts(int lhs, int rhs) {
            return (lhs < rhs) ? -1 : ((lhs == rhs) ? 0 : 1);
        }
    }
}
