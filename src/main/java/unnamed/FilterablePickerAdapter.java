/*
 * Backs a filterable picker list that can be split into sections. setItems copies the source items
 * and either filters them or passes them straight to updateSections. updateSections drops items
 * with empty text, records where each first-letter header row falls in a flat list of headers and
 * items, and refreshes the adapter. getCount, getItem, getItemViewType and getView all map flat
 * positions through that shared sectionIndex and sections state. That state is rebuilt whenever
 * the visible items, the sectioning or the empty-header flag change.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.images.FPImageView;
import com.global.foodpanda.android.data.models.Country;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

public class FilterablePickerAdapter<T> extends BaseAdapter implements SectionIndexer {

    protected boolean sectioned = false;
    protected boolean showEmptyHeader = false;
    private int count;
    private String headerText;
    private LayoutInflater inflater;

    /** Normalized values cache */
    private ArrayMap<String, String> normalizedCache = new ArrayMap<>();

    protected Filter filter;
    /** Current filter query string */
    protected String filterText;

    private String highlightQuery;

    protected Filter.FilterListener filterListener;

    /**
     * Maps each section key to the flat position of its header row; it is rebuilt together with
     * sections by updateSections.
     */
    protected TreeMap<String, Integer> sectionIndex;

    /**
     * Section keys in the order they first appear in the visible items, so their header positions
     * ascend with the array index.
     */
    protected String[] sections;

    /** All items */
    protected ArrayList<T> items;

    /** Items after filter */
    private ArrayList<T> allItems;

    public FilterablePickerAdapter(Filter.FilterListener filterListener) {
        this.filterListener = filterListener;
        updateCount();
    }

    private void updateCount() {
        count = (allItems != null) ? allItems.size() : 0;
        // Each section adds one header row when sectioned, e.g. 3 items under keys A and B give 3
        // + 2 = 5 rows.
        if ((count>0) && sectioned && (sections != null)) {
            count += sections.length;
        }
        // A loaded but empty list with showEmptyHeader set and header text longer than one
        // character gets a single extra row; a null list does not.
        if ((allItems != null) && allItems.isEmpty() && hasHeaderText() && isShowEmptyHeader()) {
            count++;
        }
    }

    private boolean hasHeaderText() {
        return (headerText != null) && (headerText.length() > 1);
    }

    protected boolean isShowEmptyHeader() {
        return showEmptyHeader;
    }

    public Object[] getSections() {
        return sections;
    }

    public int getPositionForSection(int section) {
        // Before any items are set, or for a section number past the end, this falls back to the
        // last row.
        if ((sectionIndex == null) || (sections.length <= section)) {
            return getCount()-1;
        }
        return sectionIndex.get(sections[section]);
    }

    /**
     * Counts the sections whose header is at or before the position and returns the last of them,
     * clamped to 0. With headers A at 0 and B at 3, position 2 gives section 0 and position 4
     * gives section 1.
     */
    public int getSectionForPosition(int position) {
        int sectionIndex = -1;
        if (sections != null) {
            for (String section : sections) {
                if (getSectionByKey(section) > position) {
                    break;
                }
                sectionIndex++;
            }
        }
        if (sectionIndex<0) {
            sectionIndex = 0;
        }
        return sectionIndex;
    }

    private Integer getSectionByKey(String section) {
        return sectionIndex.get(section);
    }

    public int getCount() {
        return count;
    }

    public T getItem(int position) {
        if ((allItems == null) || allItems.isEmpty()) {
            return null;
        }
        if (!sectioned) {
            return allItems.get(position);
        } else {
            int type = getItemViewType(position);
            if ((type == 1) || (type == 2)) {
                return null;
            } else {
                // Subtracts the headers above the row to reach the item index: with headers at 0
                // and 3, position 4 has two headers before it and maps to item 2.
                int headers = countHeadersBefore(position);
                int index = position - headers;
                return allItems.get(index);
            }
        }
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Counts only headers strictly above the position; a header at the position itself is not
     * counted.
     */
    private int countHeadersBefore(int position) {
        int headers = 0;
        if (sections != null) {
            for (String section : sections) {
                int sectionPos = getSectionByKey(section);
                if (sectionPos < position) {
                    headers++;
                }
            }
        }
        return headers;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        int pickerType = getItemViewType(position);
        if (pickerType == 0) {
            convertView = getPickerLineView(position, convertView, parent);
        } else if (pickerType == 1) {
            convertView = getHeaderView(position, convertView, parent);
        } else if (pickerType == 2) {
            convertView = getExtraView(position, convertView, parent);
        }
        return convertView;
    }

    /**
     * Extra view (header with common text)
     */
    protected View getExtraView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    protected View getPickerLineView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater(parent.getContext()).inflate(R.layout.items_picker_line, parent, false);
        }
        T item = getItem(position);

        if (item != null) {

            TextView textView = convertView.findViewById(R.id.item_picker_line_text);
            if (textView != null) {
                // Marks the parts of the item text that match highlightQuery, which publishResults
                // sets to the normalized filter text.
                HighlightSpanner.highlightInto(textView, item.toString(), highlightQuery, R.color.color_primary);
                textView.setTag("Picker : " + item.toString());
            }

            FPImageView flagImageView = convertView.findViewById(R.id.item_picker_line_flag_imageview);
            if(flagImageView != null) {
                // Flags are shown only for Country items; other items hide the view, so a recycled
                // row does not keep an old flag.
                if(item instanceof Country) {
                    flagImageView.setVisibility(View.VISIBLE);
                    flagImageView.setImageUrl(((Country)item).getFlagUrl(), FPImageView.getDefaultImageLoader());
                } else {
                    flagImageView.setVisibility(View.GONE);
                }

            }
        }
        return convertView;
    }

    protected View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater(parent.getContext()).inflate(R.layout.items_picker_header_line, parent, false);
        }
        int section = getSectionForPosition(position);
        TextView label = convertView.findViewById(R.id.text);
        label.setText(sections[section].toUpperCase(Locale.getDefault()));
        return convertView;
    }

    protected LayoutInflater getInflater(Context context) {
        // Created once from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns: 0 for an item line, 1 for a section
        // header, 2 for the extra empty-list row.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The extra row takes position 0 under the same conditions that make updateCount add it.
        if ((allItems != null) && allItems.isEmpty() && hasHeaderText() && isShowEmptyHeader() && (position == 0)) {
            return 2;
        }
        // Unsectioned lists have only item lines. Otherwise a row is a header when its section
        // starts exactly there: with header B at 3, position 3 is type 1 and position 4 is type 0.
        if (!sectioned) {
            return 0;
        } else if ((getSectionForPosition(position) < sections.length)
                && (getSectionByKey(sections[getSectionForPosition(position)]) == position))
            {
            return 1;
        } else {
            return 0;
        }
    }

    public void setHighlightQuery(String query) {
        this.highlightQuery = query;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputes the count before the base call, so views asking getCount during the refresh
        // see the new value.
        updateCount();
        super.notifyDataSetChanged();
    }

    public void setHeaderText(String headerText) {
        // Takes effect at the next refresh; this setter does not notify.
        this.headerText = headerText;
    }

    @SuppressWarnings("unchecked")
    public void setItems(ArrayList<T> items) {
        // ArrayList.clone gives a shallow copy, so later changes to the caller's list do not alter
        // the source items.
        this.items = (items != null) ? (ArrayList<T>) items.clone() : null;
        filterText = HashHelper.nullToEmpty(filterText);
        if ((this.items != null) && (this.items.size() > 0)) {
            // A non-empty active query is reapplied to the new items through the Filter, whose
            // results arrive later in publishResults.
            if (!TextUtils.isEmpty(filterText)) {
                getFilter().filter(filterText);
            } else {
                // Passes another copy so updateSections never holds the source list itself, and
                // reports the visible count to the listener at once.
                updateSections((ArrayList<T>) this.items.clone());
                if (filterListener != null) {
                    filterListener.onFilterComplete(allItems.size());
                }
            }
        } else {
            // A null or empty list leaves the listener uncalled and shows no items.
            updateSections(this.items);
        }
    }

    private String normalize(final String text) {
        String result = "";
        if (!TextUtils.isEmpty(text)) {
            // The cache holds the ViewUtils result per raw text; an empty cached result counts as
            // a miss, and lower-casing is redone on every call.
            result = normalizedCache.get(text);
            if (TextUtils.isEmpty(result)) {
                result = ViewUtils.removeDiacritics(text);
                result = ViewUtils.stripNonAlphanumeric(result);
                normalizedCache.put(text, result);
            }
            result = result.toLowerCase(Locale.getDefault());
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
	@SuppressWarnings("unchecked")
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    // Runs on the filter's worker thread; filterText and highlightQuery are
                    // written in publishResults, on the UI thread that reads them.
                    String filterString = normalize(constraint.toString());
                    final ArrayList<T> filteredItems = new ArrayList<>();
                    WordMatcher wordMatcher = new WordMatcher(filterString);
                    // Matches against the full source items rather than the visible ones, so each
                    // query starts from everything.
                    if (items != null) {
                        for (T item : items) {
                            addIfMatches(wordMatcher, filteredItems, item);
                        }
                    }
                    final Filter.FilterResults filterResults = new Filter.FilterResults();
                    filterResults.values = filteredItems;
                    filterResults.count = filteredItems.size();
                    return filterResults;
                }

                private void addIfMatches(WordMatcher wordMatcher, final ArrayList<T> filteredItems, T item) {
                    if (wordMatcher.matches(normalize(item.toString()))) {
                        filteredItems.add(item);
                    }
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {
                    // Storing the raw query lets a later setItems reapply it to new items.
                    filterText = constraint.toString();
                    highlightQuery = normalize(filterText);
                    updateSections((ArrayList<T>) filterResults.values);
                    if (filterListener != null) {
                        filterListener.onFilterComplete(filterResults.count);
                    }
                }
            };
        }
        return filter;
    }

    public void setSectioned(boolean sectioned) {
        // Only a real change rebuilds, from the current visible items, so header rows are added or
        // removed.
        if (sectioned != this.sectioned) {
            this.sectioned = sectioned;
            updateSections(allItems);
        }
    }

    protected void updateSections(ArrayList<T> items) {
        // Items whose text is empty are dropped here, so they never reach allItems.
        items = filterNonEmpty(items);
        TreeMap<String, Integer> sectionIndex = new TreeMap<>();
        ArrayList<String> sections = new ArrayList<>();
        String last = null;
        int i = 0;

        if (items != null) {
            for (T item : items) {
                String key = getSectionKey(item);
                if ((key != null) && (key.length() > 0)) {
                    if (!sectionIndex.containsKey(key)) {
                        // A header goes at the number of items before it plus the headers already
                        // placed: for Apple, Avocado, Banana, A sits at 0 + 0 = 0 and B at 2 + 1 =
                        // 3.
                        sectionIndex.put(key, i + sectionIndex.size());
                        sections.add(key);
                    }
                    if (!key.equals(last) && sectioned) {
                        last = key;
                    }
                    i++;
                }
            }
        }
        String[] arr = new String[sections.size()];
        sections.toArray(arr);

        this.sections = arr;
        this.sectionIndex = sectionIndex;
        this.allItems = items;
        this.notifyDataSetChanged();
    }

    private ArrayList<T> filterNonEmpty(ArrayList<T> items) {
        ArrayList<T> nonEmpty = new ArrayList<>();
        // A null input becomes an empty list, so allItems is loaded but empty and the extra row
        // can appear.
        if (items == null) {
            return nonEmpty;
        }
        for (T t : items) {
            String str = t.toString();
            if (str != null && str.length() > 0) {
                nonEmpty.add(t);
            }
        }
        return nonEmpty;
    }

    protected String getSectionKey(T item) {
        if ((item.toString() == null) || (item.toString().length() <= 0)) {
            return null;
        }
        // The key is the first character upper-cased in the default locale, e.g. "apple" gives
        // "A".
        return item.toString().substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /**
     * Returns the flat row of an item, or -1 when it is null, absent, or no items are set.
     */
    public int getItemPosition(T any) {
        int position = -1;
        if ((allItems != null) && any != null) {
            position = allItems.indexOf(any);
        }
        if (sectioned && (position >= 0)) {
            if ((sectionIndex != null) && (any != null)) {
                String key = getSectionKey(any);
                int offset = 0;
                // Adds one row for each section listed before the item's own and one for its own
                // header: Banana at index 2 under the second of sections A and B lands at 2 + 1 +
                // 1 = 4.
                for (String s : sections) {
                    if (s.equals(key)) {
                        break;
                    }
                    offset++;
                }
                position += offset + 1;   //extra 1 to bypass header
            }
        }
        return position;
    }

    public void setShowEmptyHeader(boolean showEmptyHeader) {
        // A real change rebuilds, so the count gains or loses the extra row.
        if (showEmptyHeader != this.showEmptyHeader) {
            this.showEmptyHeader = showEmptyHeader;
            updateSections(allItems);
        }
    }
}
