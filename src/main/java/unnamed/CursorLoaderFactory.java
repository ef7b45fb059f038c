/*
 * Builds support-library CursorLoader instances, passing the context, content URI, projection,
 * selection, selection arguments and sort order straight through.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class CursorLoaderFactory {

    public CursorLoader create(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return new CursorLoader(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}
