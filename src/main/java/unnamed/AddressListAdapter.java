/*
 * Binds saved addresses to rows and tracks one selected position. setAddresses replaces the data,
 * each bind draws the check state from selectedPosition, and each tap updates that position before
 * passing it to the callback. A tap does not notify the adapter, so rows already on screen keep
 * their old check state until they are bound again.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Address;

import java.util.ArrayList;

/**
 * Rows of saved addresses (address line, then area and city). A tap records the row as selected
 * and reports its position. In a vendor's checkout (selectable) the selected row carries a check
 * mark.
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressHolder> {

    private final boolean selectable;
    private final PositionCallback callback;
    private ArrayList<Address> addresses = new ArrayList<>();
    /**
     * Starts at 0, so in a selectable list the first row is checked before any tap. setAddresses
     * does not reset it.
     */
    private int selectedPosition = 0;

    public AddressListAdapter(boolean selectable, String vendorName, PositionCallback callback) {
        this.selectable = selectable;
        this.callback = callback;
    }

    public void setAddresses(ArrayList<Address> addresses) {
        // A null list becomes an empty one, so counting and binding never meet null.
        this.addresses = addresses != null ? addresses : new ArrayList<Address>();
        notifyDataSetChanged();
    }

    public Address getAddress(int position) {
        return addresses.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AddressHolder holder = new AddressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.address_list_item, parent, false));
        // Only selectable lists get the radio check mark. Otherwise the setChecked call during
        // binding has no mark to show.
        if (selectable) {
            holder.line.setCheckMarkDrawable(android.R.drawable.btn_radio);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final AddressHolder holder, int position) {
        Address address = addresses.get(position);
        holder.line.setText(address.getAddressLine());
        holder.line.setChecked(selectable && position == selectedPosition);
        // The area name comes first, then the city, joined by ", " only when both are present. For
        // example, area "Orchard" and city "Singapore" give "Orchard, Singapore", and a city alone
        // gives "Singapore".
        StringBuilder area = new StringBuilder(address.getArea() != null ? HashHelper.nullToEmpty(address.getArea().getName()) : "");
        if (address.getCity() != null) {
            area.append(area.length() > 0 ? ", " : "").append(address.getCity().toString());
        }
        holder.area.setText(area);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at tap time rather than the position it was bound
                // at, which can be stale after inserts or removals. While the row is being removed
                // this can be -1, and that value is passed on as is.
                selectedPosition = holder.getAdapterPosition();
                callback.onPosition(selectedPosition);
            }
        });
    }

    static class AddressHolder extends RecyclerView.ViewHolder {
        final CheckedTextView line;
        final TextView area;

        AddressHolder(View itemView) {
            super(itemView);
            line = (CheckedTextView) itemView.findViewById(R.id.address_line);
            area = (TextView) itemView.findViewById(R.id.address_area);
        }
    }
}
