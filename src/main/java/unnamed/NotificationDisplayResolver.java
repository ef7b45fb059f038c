/*
 * Reads and writes notification display rows, notification tag rows and the links between them
 * through a ContentAccessor, using URIs from A4SContract. Counts filter on a displayed_time window
 * (dates converted with convertDateToString), on a type, and optionally on a tag. Single inserts
 * find or create each tag and link it by tag row id. Bulk inserts work out each display's id from
 * the newest id stored for the last display's server id, then write link rows that carry tag
 * server ids to a custom URI. Lookups return -1 or null when the cursor is null or empty.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.contract.A4SContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NotificationDisplayResolver extends AbstractResolver
{
    public NotificationDisplayResolver(Context context)
    {
        super(new ContentAccessor(context), context);
    }

    /**
     * Returns the row count of a query that projects only _id. A result of -1 means no cursor was
     * returned, which is different from 0 matching rows.
     */
    public int countDisplays(String whereClause, String args[])
    {
        String columns[] = new String[] { "_id" };
        Cursor cursor = mAcc.query(A4SContract.NotificationDisplays.getContentUri(mContext), columns, whereClause, args, null);
        int count = -1;
        if(cursor != null)
        {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Both bounds are strict, so a display stamped exactly at interval1 or interval2 is not
     * counted.
     */
    public int countDisplaysByType(Date interval1, Date interval2, String type) {
        return countDisplays("displayed_time>? AND displayed_time<? AND type=?", new String [] { convertDateToString(interval1), convertDateToString(interval2), type });
    }
    public int countDisplaysByTypeAndTag(Date interval1, Date interval2, String type, String tag) {
        // The where clause refers to notif_tags, so the filter query spans that table as well, and
        // _id is qualified with the display table.
        String columns[] = new String[] { "notif_displays._id" };
        int count = -1;
        String whereArgs[] = new String[] { convertDateToString(interval1), convertDateToString(interval2), type, tag };
        Cursor cursor = mAcc.query(A4SContract.NotificationDisplays.getTagsContentFilterUri(mContext), columns, "displayed_time>? AND displayed_time<? AND type=? AND notif_tags.server_id=?", whereArgs, null);
        if(cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }
    public int deleteDisplaysBefore(Date before, String type)
    {
        String selectionArgs[] = new String[] { convertDateToString(before), type };
        // Removes only rows of the given type that are strictly older than before, and returns how
        // many rows were deleted.
        int deleted = mAcc.delete(A4SContract.NotificationDisplays.getContentUri(mContext), "displayed_time<? AND type=?;", selectionArgs);
        return deleted;
    }

    public long insertDisplay(NotificationDisplay display)
    {
        ContentValues cv = new ContentValues();
        cv.put("server_id", display.getServerId());
        // A missing time is filled with the current date and written back onto the caller's
        // object, so the caller sees the stored timestamp.
        if(display.getDisplayedTime() == null)
            display.setDisplayedTime(AppEnvironment.getInstance().getCurrentDate());
        cv.put("displayed_time", convertDateToString(display.getDisplayedTime()));
        cv.put("type", display.getType());
        Uri uri = mAcc.insert(A4SContract.NotificationDisplays.getContentUri(mContext), cv);
        // A null URI means the insert failed, so no tags are linked and -1 is returned.
        if(uri == null)
            return -1L;
        // The new row id is read from the URI's second path segment; for a path such as
        // /displays/42 the value is 42.
        long displayId = Long.valueOf((String)uri.getPathSegments().get(1)).longValue();
        display.setRowId(displayId);
        if(display.getTags() != null && !display.getTags().isEmpty())
        {
            List<NotificationTag> tags = new ArrayList<>(display.getTags().size());
            String tag;
            // The loop's update clause adds the tag after the body has read it, so each tag string
            // becomes one NotificationTag built from its server id alone.
            for(Iterator<String> iterator = display.getTags().iterator(); iterator.hasNext(); tags.add(new NotificationTag(tag)))
                tag = iterator.next();

            // Linking waits until displayId is known, because every link row references it.
            linkTags(displayId, tags);
        }
        return displayId;
    }

    /**
     * Returns the number of displays inserted, or 0 for a null or empty list. If the bulk insert
     * stores fewer rows than given, the shorter count is returned and no tag rows are written.
     */
    public long insertDisplays(List<NotificationDisplay> displays)
    {
        if(displays != null && displays.size() != 0)
        {
            int index = 0;
            ContentValues cvs[] = new ContentValues[displays.size()];
            for(NotificationDisplay display : displays)
            {
                ContentValues cv = new ContentValues();
                cv.put("server_id", display.getServerId());
                // Uses the same current-date default as insertDisplay, and also writes it back
                // onto each display.
                if(display.getDisplayedTime() == null)
                    display.setDisplayedTime(AppEnvironment.getInstance().getCurrentDate());
                cv.put("displayed_time", convertDateToString(display.getDisplayedTime()));
                cv.put("type", display.getType());
                cvs[index++] = cv;
            }

            int count = mAcc.bulkInsert(A4SContract.NotificationDisplays.getContentUri(mContext), cvs);
            if(count != cvs.length)
            {
                Log.error((new StringBuilder()).append("NotificationDisplayResolver|bulkInsert hasn't inserted all displays, needed=").append(cvs.length).append(", inserted=").append(count).toString());
                return count;
            }
            // Tag rows are keyed by offset back from the newest id found for the last display's
            // server id, so this relies on the bulk insert assigning consecutive ids in list order.
            long lastDisplayPK = findLastDisplayId(displays.get(displays.size() - 1).getServerId());
            if(lastDisplayPK < 0L)
            {
                Log.error("NotificationDisplayResolver|bulkInsert an ID of the last inserted display is not found");
                return count;
            }
            // Worked example: with three displays and a last id of 52, the first id is 50, and the
            // loop below assigns 50, 51 and 52 in list order.
            long firstDisplayPK = lastDisplayPK - (displays.size() - 1);
            ArrayList<ContentValues> tags = new ArrayList<>();
            // bulk-inserted displays are expected to have consecutive ids
            for(NotificationDisplay display : displays)
            {
                if(display.getTags() != null && display.getTags().size() > 0)
                {
                    for(String serverId : display.getTags())
                    {
                        ContentValues cv = new ContentValues();
                        cv.put("display_id", Long.valueOf(firstDisplayPK));
                        cv.put("server_id", serverId);
                        tags.add(cv);
                    }
                }
                // The id advances for every display, including those without tags, so it stays
                // aligned with list positions.
                firstDisplayPK++;
            }

            if(tags.size() > 0)
            {
                ContentValues bulkInsert[] = new ContentValues[tags.size()];
                // These link rows hold the tag server_id rather than a tag row id, and the result
                // of this bulk insert is not checked.
                mAcc.bulkInsert(A4SContract.NotificationDisplayTags.getCustomContentUri(mContext), (ContentValues[])tags.toArray(bulkInsert));
            }
            return count;
        } else
        {
            Log.warn("NotificationDisplayResolver|bulkInsert no displays");
            return 0L;
        }
    }

    /**
     * For each tag, finds its row by server id and inserts it when absent, then writes one
     * display_id/tag_id link. A server id that repeats in the list yields one link row per
     * occurrence.
     */
    private void linkTags(long displayId, List<NotificationTag> tags)
    {
        for(NotificationTag tag : tags)
        {
            long tagId = findTagId(tag.getServerId());
            if(tagId < 0L)
                tagId = insertTag(tag);
            ContentValues cv = new ContentValues();
            cv.put("display_id", Long.valueOf(displayId));
            cv.put("tag_id", Long.valueOf(tagId));
            mAcc.insert(A4SContract.NotificationDisplayTags.getContentUri(mContext), cv);
        }
    }

    /**
     * Stores the server id together with all five pressure, period and total values, and returns
     * the new row id parsed from the URI's second path segment.
     */
    public long insertTag(NotificationTag tag)
    {
        ContentValues cv = new ContentValues();
        cv.put("server_id", tag.getServerId());
        cv.put("inapp_pressure", Long.valueOf(tag.getInAppPressure()));
        cv.put("inapp_period", Long.valueOf(tag.getInAppPeriod()));
        cv.put("outapp_pressure", Long.valueOf(tag.getOutAppPressure()));
        cv.put("outapp_period", Long.valueOf(tag.getOutAppPeriod()));
        cv.put("outapp_total", Long.valueOf(tag.getOutAppTotal()));
        Uri uri = mAcc.insert(A4SContract.NotificationTags.getContentUri(mContext), cv);
        return Long.valueOf((String)uri.getPathSegments().get(1)).longValue();
    }

    public long saveTag(NotificationTag tag)
    {
        long tagId = findTagId(tag.getServerId());
        // findTagId returns -1 when no row matches, so a positive id means the tag exists. Storing
        // that id on the tag makes updateTag match by _id. The update path returns the number of
        // rows updated, while the insert path returns the new row id.
        if(tagId > 0L)
        {
            tag.setRowId(tagId);
            return updateTag(tag);
        } else
        {
            return insertTag(tag);
        }
    }

    public long updateTag(NotificationTag tag)
    {
        String where;
        String whereArs[];
        // Matches by _id when the tag already has a positive row id, otherwise by server_id. The
        // server_id column itself is never changed here.
        if(tag.getRowId() > 0L)
        {
            where = "_id=?";
            whereArs = (new String[] {String.valueOf(tag.getRowId())});
        } else
        {
            where = "server_id=?";
            whereArs = (new String[] {tag.getServerId()});
        }
        ContentValues cv = new ContentValues();
        cv.put("inapp_pressure", Long.valueOf(tag.getInAppPressure()));
        cv.put("inapp_period", Long.valueOf(tag.getInAppPeriod()));
        cv.put("outapp_pressure", Long.valueOf(tag.getOutAppPressure()));
        cv.put("outapp_period", Long.valueOf(tag.getOutAppPeriod()));
        cv.put("outapp_total", Long.valueOf(tag.getOutAppTotal()));
        return mAcc.update(A4SContract.NotificationTags.getContentUri(mContext), cv, where, whereArs);
    }

    /**
     * The query has no ordering, so if several displays share the server id, the id comes from
     * whichever row the cursor returns first. Returns -1 when there is no match.
     */
    public long findDisplayId(String serverId)
    {
        String columns[] = new String[] {
            "_id"
        };
        String selectionArgs[] = new String[] {
            serverId
        };
        Cursor cursor = mAcc.query(A4SContract.NotificationDisplays.getContentUri(mContext), columns, "server_id=?", selectionArgs, null);
        long displayId = -1L;
        if(cursor != null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                displayId = cursor.getLong(0);
            }
            cursor.close();
        }
        return displayId;
    }

    private long findLastDisplayId(String serverId)
    {
        // Ordering by _id descending makes the first row the most recently inserted display with
        // this server id, which insertDisplays treats as the end of its batch.
        Cursor cursor = mAcc.query(A4SContract.NotificationDisplays.getContentUri(mContext), new String[] { "_id" }, "server_id=?", new String[] { serverId }, "_id DESC");
        long displayId = -1L;
        if(cursor != null)
        {
            if(cursor.moveToFirst())
                displayId = cursor.getLong(0);
            cursor.close();
        }
        return displayId;
    }

    /**
     * Returns the _id of the first matching tag row, or -1 when the cursor is null or empty.
     */
    public long findTagId(String serverId)
    {
        String columns[] = new String[] {
            "_id"
        };
        String selectionArgs[] = new String[] {
            serverId
        };
        Cursor cursor = mAcc.query(A4SContract.NotificationTags.getContentUri(mContext), columns, "server_id=?", selectionArgs, null);
        long tagKey = -1L;
        if(cursor != null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                tagKey = cursor.getLong(0);
            }
            cursor.close();
        }
        return tagKey;
    }

    public NotificationTag findTag(String serverId)
    {
        String columns[] = new String[] {
            "_id", "server_id", "inapp_pressure", "inapp_period", "outapp_pressure", "outapp_period", "outapp_total"
        };
        String selectionArgs[] = new String[] {
            serverId
        };
        Cursor cursor = mAcc.query(A4SContract.NotificationTags.getContentUri(mContext), columns, "server_id=?", selectionArgs, null);
        NotificationTag tag = null;
        if(cursor != null)
        {
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                // The constructor arguments follow the projection order: row id, server id, then
                // the in-app pressure and period and the out-app pressure, period and total.
                tag = new NotificationTag(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getLong(6));
            }
            cursor.close();
        }
        return tag;
    }
}
