/*
 * Creates a fresh, empty ContentValues instance on every call to create.
 */
package unnamed;

import android.content.ContentValues;

public class ContentValuesFactory {

    public ContentValues create() {
        return new ContentValues();
    }

}
