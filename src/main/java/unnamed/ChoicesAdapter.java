/*
 * Drives an expandable list in which each group is a Choice and its children are that choice's
 * Options, all for one product in a local shopping cart picked out by productPosition. Group rows
 * show the choice name and a summary of how many options must be picked. Child rows show name,
 * price and a checkbox whose state is read from the cart on every bind. Tapping a child flips the
 * checkbox locally and reports the change through ChoiceSelectionListener, which applies it to the
 * cart. The base adapter calls the onCreate and onBind overrides, and each of these casts and
 * forwards to a typed create or bind method.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.CheckableImageView;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.vendors.Choice;
import com.global.foodpanda.android.data.models.vendors.Option;

import java.util.ArrayList;
import java.util.List;

public class ChoicesAdapter extends ExpandableAdapter {

    private LayoutInflater inflater;

    private ArrayList<Choice> choices = new ArrayList<>();
    Context context;
    private ChoiceSelectionListener listener;
    private LocalShoppingCartProduct cartProduct;
    private int productPosition;

    public ChoicesAdapter(Context context, ChoiceSelectionListener listener, int productPosition, List<Choice> choices, LocalShoppingCartProduct cartProduct) {
        super(choices);
        this.context = context;
        this.cartProduct = cartProduct;
        this.productPosition = productPosition;
        // The same list object also goes to the base class through super(choices), so group
        // positions line up in both. The cast throws ClassCastException if the caller passes a
        // List that is not an ArrayList.
        this.choices = (ArrayList) choices;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public GroupViewHolderBase onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolderBase holder, int groupPosition, int childPosition, Object child) {
        bindChildViewHolder((ChildViewHolder) holder, groupPosition, childPosition, (Option) child);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolderBase holder, int groupPosition, ExpandableItem group) {
        bindGroupViewHolder((GroupViewHolder) holder, groupPosition, (Choice) group);
    }

    @Override
    public ChildViewHolderBase onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createChildViewHolder(parent, viewType);
    }

    public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.choices_group_item, parent, false);
        return new GroupViewHolder(v);
    }

    public ChildViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.choices_child_item, parent, false);
        return new ChildViewHolder(v);
    }

    public void bindGroupViewHolder(GroupViewHolder holder, int groupPosition, Choice choice) {

        holder.titleView.setText(String.format(context.getString(R.string.NEXTGEN_OPTION_PLACEHOLDER), choice.getName()));
        holder.selectedChoicesView.setVisibility(View.VISIBLE);
        // Besides the summary text, this also shows or hides rightTitleView depending on whether
        // the choice is required.
        bindSelectionSummary(choice, holder.selectedChoicesView, holder.rightTitleView);
    }

    public void bindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, Option option) {

        // The parent Choice supplies the choice id for the cart lookup below.
        Choice choice = choices.get(groupPosition);
        holder.nameView.setText(option.getName());
        holder.priceView.setText(String.format("+ %s", option.getFormattedPrice()));

        // The checked state comes from the cart on every bind, not from the holder, so a recycled
        // child row never keeps an old tick.
        boolean selected = cartProduct.hasOption(productPosition, choice.getId(), option.getId());

        holder.checkBox.setChecked(selected);
    }

    private void bindSelectionSummary(Choice choice, TextView selectedChoicesView, TextView rightTitle) {
        String choicesSummary;

        // Required choices show the right title. A choice whose quantity is valid gets the
        // single-pick prompt; any other required choice gets the min/max text, e.g. a minimum of 1
        // and a maximum of 3 fill the two placeholders with 1 and 3.
        if (choice.isSelectionRequired()) {
            rightTitle.setVisibility(View.VISIBLE);

            if (choice.isQuantityValid()) {
                choicesSummary = context.getString(R.string.NEXTEN_SELECT_ONE);
            } else {
                choicesSummary = String.format(context.getString(R.string.NEXTGEN_MINIMUM_MAXIMUM), choice.getQuantityMinimum(), choice.getQuantityMaximum());
            }
        } else {
            // Optional choices hide the right title and show only the optional label.
            rightTitle.setVisibility(View.GONE);
            choicesSummary =  context.getString(R.string.NEXTGEN_OPTIONAL);
        }

        selectedChoicesView.setVisibility(View.VISIBLE);
        selectedChoicesView.setText(choicesSummary);
    }

    public class GroupViewHolder extends GroupViewHolderBase {

        public TextView titleView;
        public TextView selectedChoicesView;
        private View arrowView;
        public TextView rightTitleView;
        boolean expanded = false;

        public GroupViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.choice_title);
            selectedChoicesView = (TextView) itemView.findViewById(R.id.selected_choices);
            arrowView = itemView.findViewById(R.id.arrow_down);
            rightTitleView = (TextView) itemView.findViewById(R.id.choice_right_title);
        }

        @Override
        public void applyExpandedState(boolean expand) {

            super.applyExpandedState(expand);

            // setRotation exists only from API 11 (HONEYCOMB), so on older devices the arrow stays
            // unrotated in its resting state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (expand) {
                    arrowView.setRotation(180);
                } else {
                    arrowView.setRotation(0);
                }
            }
        }

        @Override
        public void animateExpandedState(boolean expanding) {

            super.animateExpandedState(expanding);

            this.expanded = expanding;
            RotateAnimation rotate;

            if (!expanding) {
                // Both animations pivot on the arrow's centre (0.5 of its own width and height)
                // and end at 0 degrees. Collapsing starts from -180 and expanding from 180, so the
                // arrow sweeps in opposite directions.
                rotate = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            } else {
                rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            }

            rotate.setDuration(200);
            // fillAfter keeps the last frame applied after the 200 ms run ends.
            rotate.setFillAfter(true);

            arrowView.startAnimation(rotate);
        }
    }

    public class ChildViewHolder extends ChildViewHolderBase {

        public TextView nameView;
        public TextView priceView;
        public CheckableImageView checkBox;

        public ChildViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.child_name);
            priceView = (TextView) itemView.findViewById(R.id.child_price);
            checkBox = (CheckableImageView) itemView.findViewById(R.id.checkbox);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A negative position, meaning the holder is not bound to an adapter
                        // position, falls back to index 0, so choices.get never gets a negative
                        // index.
                        int groupIndex = getGroupPosition() < 0 ? 0 : getGroupPosition();
                        int childIndex = getChildPosition() < 0 ? 0 : getChildPosition();

                        Choice choice = choices.get(groupIndex);
                        // selection and unselection
                        if (checkBox.isChecked()) {
                            // Unchecking is always allowed. The fourth argument tells the listener
                            // which way the tap went: true for an unselect, false for a select.
                            checkBox.setChecked(false);
                            listener.onChoiceSelected(productPosition, choice, childIndex, true, choice.isQuantityValid());
                        } else if (choice.isQuantityValid() || !cartProduct.isChoiceFull(productPosition, choice)) {
                            checkBox.setChecked(true);
                            listener.onChoiceSelected(productPosition, choice, childIndex, false, choice.isQuantityValid());
                        }
                    }
                }
            });
        }
    }
}
