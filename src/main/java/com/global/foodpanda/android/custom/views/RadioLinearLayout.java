package com.global.foodpanda.android.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * LinearLayout whose direct CheckableLinearLayout children act as one radio group. -1 means no
 * selection.
 */
public class RadioLinearLayout extends LinearLayout {

    private int checkedId;
    private boolean suppressCallback;

    private ChildCheckListener childCheckListener;
    private HierarchyForwarder hierarchyForwarder;

    private OnCheckedIdChangeListener checkedChangeListener;

    public interface OnCheckedIdChangeListener {
        void onCheckedChanged(RadioLinearLayout group, int checkedId);
    }

    public RadioLinearLayout(Context context) {
        super(context);
        checkedId = -1;
        suppressCallback = false;
        setOrientation(VERTICAL);
        initListeners();
    }

    public RadioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkedId = -1;
        suppressCallback = false;
        initListeners();
    }

    private void initListeners() {
        childCheckListener = new ChildCheckListener();
        hierarchyForwarder = new HierarchyForwarder();
        super.setOnHierarchyChangeListener(hierarchyForwarder);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Applies a selection made while children were being inflated; the child callback is
        // suppressed so that the listener fires only once, from setCheckedId.
        if (checkedId != -1) {
            suppressCallback = true;
            setChildChecked(checkedId, true);
            suppressCallback = false;
            setCheckedId(checkedId);
        }
    }

    private void setChildChecked(int id, boolean checked) {
        final View view = findViewById(id);
        if (view != null && view instanceof CheckableLinearLayout) {
            ((CheckableLinearLayout) view).setChecked(checked);
        }
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child added already checked becomes the selection, and the old selection is unchecked,
        // so at most one child stays checked.
        if (child instanceof CheckableLinearLayout) {
            final CheckableLinearLayout button = (CheckableLinearLayout) child;
            if (button.isChecked()) {
                suppressCallback = true;
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                suppressCallback = false;
                setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    /**
     * The internal forwarder stays installed so that children still get the check listener; the
     * caller's listener receives the events after it.
     */
    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        hierarchyForwarder.wrappedListener = listener;
    }

    /**
     * <p>Returns the identifier of the selected radio button in this group.
     * Upon empty selection, the returned value is -1.</p>
     *
     * @return the unique id of the selected radio button in this group
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * <p>Clears the selection. When the selection is cleared, no radio button
     * in this group is selected and {@link #getCheckedRadioButtonId()} returns
     * -1.</p>
     */
    public void clearCheck() {
        check(-1);
    }

    /**
     * <p>Sets the selection to the radio button whose identifier is passed in
     * parameter. Using -1 as the selection identifier clears the selection;
     * such an operation is equivalent to invoking {@link #clearCheck()}.</p>
     *
     * @param id the unique id of the radio button to select in this group
     *
     * @see #getCheckedRadioButtonId()
     * @see #clearCheck()
     */
    public void check(int id) {
        // don't even bother
        if (id != -1 && (id == checkedId)) {
            return;
        }

        if (checkedId != -1) {
            setChildChecked(checkedId, false);
        }

        if (id != -1) {
            setChildChecked(id, true);
        }

        setCheckedId(id);
    }

    /**
     * <p>Sets the listener to be called when the selected radio button has changed.</p>
     *
     * @param listener the callback called on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedIdChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * Unchecks the previous child with callbacks suppressed, so that nested events are ignored,
     * then records the new child. It runs on uncheck as well, so unchecking the selected child
     * clears it and selects it again by id.
     */
    class ChildCheckListener implements CheckableLinearLayout.OnCheckedChangedListener {
        @Override
        public void onCheckedChanged(final CheckableLinearLayout buttonView, boolean isChecked) {
            if (suppressCallback) {
                return;
            }

            suppressCallback = true;
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            suppressCallback = false;

            final int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    class HierarchyForwarder implements ViewGroup.OnHierarchyChangeListener {
        private OnHierarchyChangeListener wrappedListener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct checkable children are wired.
            if (parent == RadioLinearLayout.this && child instanceof CheckableLinearLayout) {
                final CheckableLinearLayout button = ((CheckableLinearLayout) child);
                button.setOnCheckedChangedListener(childCheckListener);
            }

            if (wrappedListener != null) {
                wrappedListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == RadioLinearLayout.this && child instanceof CheckableLinearLayout) {
                ((CheckableLinearLayout) child).setOnCheckedChangedListener(null);
            }

            if (wrappedListener != null) {
                wrappedListener.onChildViewRemoved(parent, child);
            }
        }
    }
}
