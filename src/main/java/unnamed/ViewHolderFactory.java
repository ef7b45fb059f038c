/*
 * Contract for building a view holder: give the layout to inflate, take the inflated view through
 * bind, then create the holder.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

interface ViewHolderFactory<VH extends RecyclerView.ViewHolder> extends ScopedModule{
    int getLayoutId();
    ViewHolderFactory<VH> bind(View view);

    VH createViewHolder();

}
