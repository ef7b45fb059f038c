/*
 * Forwards each TextWatcher callback to an optional listener of its own and skips the call when
 * that listener is unset. Only the after-change listener has a setter, so the before-change and
 * on-change listeners stay null and those two callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

public class TextWatcherDelegate implements TextWatcher {
    public interface BeforeTextChangedListener {
        void onBeforeTextChanged(CharSequence s, int start, int count, int after);
    }

    public interface OnTextChangedListener {
        void onTextChanged2(CharSequence s, int start, int before, int count);
    }

    public interface AfterTextChangedListener {
        void onAfterTextChanged(Editable s);
    }

    private BeforeTextChangedListener beforeListener;
    private OnTextChangedListener onChangedListener;
    private AfterTextChangedListener afterListener;

    public void setAfterTextChangedListener(AfterTextChangedListener listener) {
        afterListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (beforeListener != null) {
            beforeListener.onBeforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (onChangedListener != null) {
            onChangedListener.onTextChanged2(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener receives the Editable itself, so it can change the text; per TextWatcher,
        // such changes trigger this watcher again.
        if (afterListener != null) {
            afterListener.onAfterTextChanged(s);
        }
    }
}
