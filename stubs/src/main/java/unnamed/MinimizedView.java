/*
 * Stand-in for the chat SDK's minimized view (the floating chat bubble), which can't be had here. A
 * bubble is a frame added over an activity's content at a position; its listener fills it once it is
 * shown and hears of a tap (restore), a long press (the bubble dismisses itself), a drag to a new
 * position and a change of the layout around it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MinimizedView {

    public interface MinimizedViewListener {
        void onViewReady(View view);

        void onRestoreClicked(View view);

        void onDismissed(View view);

        void onViewLayoutChanged(View view);

        void onPositionChanged(Position position);
    }

    public static class MinimizedViewFactory {
        public MinimizedView create(Activity host, MinimizedViewListener listener) {
            return new MinimizedView(host, listener);
        }
    }

    private final MinimizedViewListener listener;
    private final FrameLayout view;
    private ViewGroup container;
    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            listener.onViewLayoutChanged(view);
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    MinimizedView(Activity host, final MinimizedViewListener listener) {
        this.listener = listener;
        view = new FrameLayout(host);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRestoreClicked(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dismiss();
                listener.onDismissed(v);
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            private float offsetX;
            private float offsetY;
            private boolean dragged;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        offsetX = event.getRawX() - v.getTranslationX();
                        offsetY = event.getRawY() - v.getTranslationY();
                        dragged = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX() - offsetX;
                        float y = event.getRawY() - offsetY;
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (dragged || Math.abs(x - v.getTranslationX()) > slop || Math.abs(y - v.getTranslationY()) > slop) {
                            dragged = true;
                            v.cancelLongPress();
                            v.setTranslationX(x);
                            v.setTranslationY(y);
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                        if (dragged) {
                            v.setPressed(false);
                            listener.onPositionChanged(Position.of((int) v.getTranslationX(), (int) v.getTranslationY()));
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    /** Adds the bubble over the host's content, at the position or else the top left corner. */
    public void show(Activity host, Position position) {
        container = (ViewGroup) host.findViewById(android.R.id.content);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (position != null) {
            updatePosition(position);
        }
        container.addOnLayoutChangeListener(layoutListener);
        listener.onViewReady(view);
    }

    public void dismiss() {
        if (container != null) {
            container.removeOnLayoutChangeListener(layoutListener);
            container.removeView(view);
            container = null;
        }
    }

    public void updatePosition(Position position) {
        view.setTranslationX(position.getX());
        view.setTranslationY(position.getY());
    }

    public void moveTo(Position position) {
        view.animate().translationX(position.getX()).translationY(position.getY());
    }

    public ViewGroup getContainer() {
        return container;
    }

    public View getView() {
        return view;
    }
}
