/*
 * Stand-in for the marketing SDK's base of its content resolvers, which can't be had here. It holds
 * the accessor and context and writes dates in a sortable text form, so that the display log can
 * compare them as strings.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class AbstractResolver {

    protected final ContentAccessor mAcc;
    protected final Context mContext;

    public AbstractResolver(ContentAccessor accessor, Context context) {
        mAcc = accessor;
        mContext = context;
    }

    /** UTC "yyyy-MM-dd'T'HH:mm:ss.SSS", which sorts in time order. */
    protected String convertDateToString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
