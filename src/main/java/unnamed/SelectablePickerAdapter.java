/*
 * Picker list adapter that marks one chosen item: its row shows a green-tinted progress spinner in
 * place of its radio button. Rows show the item's toString text and, for Country items, a flag
 * image loaded from its URL. Changing the selection through setSelected redraws the list.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.images.FPImageView;
import com.global.foodpanda.android.data.models.Country;

public class SelectablePickerAdapter<T> extends FilterablePickerAdapter<T> {

    private T selected;

    public SelectablePickerAdapter() {
        super(null);
    }

    @Override
    protected View getPickerLineView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = getInflater(parent.getContext()).inflate(R.layout.countries_picker_line, parent, false);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);
            // The tint is applied only when a row is first inflated; recycled rows keep the
            // filter.
            progress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(parent.getContext(), R.color.green), PorterDuff.Mode.SRC_ATOP);
        }

        T item = getItem(position);

        if (item != null) {
            // equals decides which row is marked. A null selection matches no item.
            if (item.equals(selected)) {
                convertView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.radio).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.radio).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.progress).setVisibility(View.GONE);
            }

            ((TextView) convertView.findViewById(R.id.text)).setText(item.toString());
            // The tag carries the item's text behind a fixed prefix, so each row's text view can
            // be told apart by tag.
            convertView.findViewById(R.id.text).setTag("Picker : " + item.toString());

            FPImageView imageView = (FPImageView) convertView.findViewById(R.id.image);
            if (item instanceof Country) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageUrl(((Country) item).getFlagUrl(), FPImageView.getDefaultImageLoader());
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public T getSelected() {
        return selected;
    }

    public void setSelected(T selected) {
        // Compared by reference, so an equal but distinct object still triggers a refresh, while
        // the same object does nothing.
        if (this.selected != selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }
    }
}
