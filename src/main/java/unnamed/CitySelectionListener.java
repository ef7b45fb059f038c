/*
 * Callback with one method that receives the picked City.
 */
package unnamed;

import com.global.foodpanda.android.data.models.City;

public interface CitySelectionListener {

    void onCitySelected(City city);

}
