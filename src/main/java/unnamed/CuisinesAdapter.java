/*
 * Shows a list of cuisine names in a RecyclerView, one text row each, and reports each row tap to
 * an ItemClickListener with the adapter position and the tapped view.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.foodpanda.android.R;

import java.util.ArrayList;
import java.util.List;

public class CuisinesAdapter extends RecyclerView.Adapter {

    List<String> cuisines = new ArrayList<String>();
    Context context;
    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((CuisineViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CuisinesAdapter(Context context, List<String> items, ItemClickListener listener) {
        // The caller's list reference is stored, so changes to it show up only after the caller
        // notifies the adapter.
        this.cuisines = items;
        this.context = context;
        this.listener = listener;
    }

    public CuisineViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.cuisines_item_layout, parent, false);

        return new CuisineViewHolder(v);
    }

    public void bindItemViewHolder(CuisineViewHolder holder, int position) {

        String cuisine = cuisines.get(position);
        holder.cuisineView.setText(cuisine);
    }

    public class CuisineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView cuisineView;

        public CuisineViewHolder(View itemView) {
            super(itemView);
            cuisineView = (TextView) itemView.findViewById(R.id.cuisines_view);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout update is
            // pending, and the listener gets that value as is. The listener is called without a
            // null check, so it must be non-null.
            listener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public int getItemCount() {
        return cuisines.size();
    }

}
