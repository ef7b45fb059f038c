/*
 * Backs a list of countries with rows that show each country's name and mobile code as one
 * formatted string next to a flag icon. getView recycles rows through a holder stored in the row's
 * tag. The inflater is created lazily from the first parent's context and then reused.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.foodpanda.android.R;

import java.util.List;
import java.util.Locale;

public class MobileCodeAdapter extends BaseAdapter {

	static class MobileCodeRowHolder {
		public TextView titleText;
		public ImageView iconView;
	}
	
	private List<Country2> countries;
	private LayoutInflater inflater;

    /**
     * The list is stored by reference, so later changes to it appear once the adapter is told its
     * data changed.
     */
    public MobileCodeAdapter(List<Country2> countries) {
    	this.countries = countries;
	}
	
	@Override
	public int getCount() {
		return countries.size();
	}
	
	@Override
	public Object getItem(int position) {
		return getCountry(position);
	}
	

	public Country2 getCountry(int position) {
		return countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Country2 country = countries.get(position);
		
		MobileCodeRowHolder holder;
		
		// A new row is inflated only when there is no recycled view; its holder is stored in the
		// tag so the else branch can read it back.
		if (convertView == null) {
			holder = new MobileCodeRowHolder();
			convertView = getInflater(parent.getContext()).inflate(R.layout.mobile_code_row, parent, false);

			holder.titleText = (TextView) convertView.findViewById(R.id.row_title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.row_icon);
			
			convertView.setTag(holder);
		} else {
			holder = (MobileCodeRowHolder) convertView.getTag();
		}
		
		final Context context = parent.getContext();
		
		holder.titleText.setText(context.getString(R.string.NEXTGEN_COUNTRY_MOBILE_FORMAT, country.getDisplayCountry(), country.getMobileCode()));
		
		// The drawable name comes from the lowercased country code. The English locale keeps the
		// lowering independent of the device locale.
		final String flagCode = "flag_" + country.getCountryCode().toLowerCase(Locale.ENGLISH);
		final int flagResId = ViewUtils.getDrawableId(flagCode);
		
		// A negative id means no drawable matched. INVISIBLE rather than GONE keeps the icon's
		// space in the row.
		if(flagResId >= 0) {
			holder.iconView.setImageResource(flagResId);
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Created on first use and kept, so later rows reuse the first context's inflater.
	 */
	private LayoutInflater getInflater(Context context) {
		if(inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		
		return inflater;
	}
	
	
}
