package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
* A simple helper class that is used to find the most recent image that was taken and is sorted 
* by the date it was taken.
*/
class RecentImageFinder {

   /**
    * Query the device's ContentProvider for images, sorted by the date they were taken.
    * 
    * @param resolver The ContentProvider content resolver
    * @return A cursor to get image details from
    * @throws FileNotFoundException Thrown when there are no images on the device
    */
   Cursor queryImages(ContentResolver resolver) throws FileNotFoundException {
      String[] projection = new String[]{
             MediaStore.Images.ImageColumns._ID,
             MediaStore.Images.ImageColumns.DATA,
             MediaStore.Images.ImageColumns.DATE_TAKEN
      };
      Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              projection,
              null,
              null,
              MediaStore.Images.Media.DATE_TAKEN+" DESC");

      // An empty result still holds a cursor, so it is closed before throwing.
      if (cursor == null || cursor.getCount() == 0) {
         if (cursor != null) {
            cursor.close();
         }
         throw new FileNotFoundException();
      }

      return cursor;
   }


   /**
    * Loop over all the images taken, looking for the most recent image that is readable.
    * 
    * @param cursor the cursor over the images
    * @return The URI of the image attachment
    * @throws FileNotFoundException Thrown when no readable images are found
    */
   Uri findLatestImageUri(Cursor cursor) throws FileNotFoundException {
      // Set the starting point for the cursor.
      cursor.moveToFirst();

      // The image URI and file of the current cursor row
      Uri imageUri;
      File file;

      // Keeps the first readable row; if none is readable, file holds the last row, which fails
      // the check below.
      do {
         // Get the image's URI, which is used as the attachment for the message being sent
         imageUri = getImageUri(cursor);
         // Get the image's File object
         file = getFile(cursor);
      } while (file.canRead() == false && cursor.moveToNext());
      // The cursor is always closed here, so callers must not use it again.
      cursor.close();

      // exists is checked as well as canRead, because the loop may stop at an unreadable row.
      if (!file.exists() || !file.canRead()) {
         throw new FileNotFoundException();
      }

      return imageUri;
   }


   /**
    * Retrieve the image's file from a cursor.
    * 
    * @param cursor the cursor to get file information
    * @return The File object of the image
    */
   private File getFile(Cursor cursor) {
      // Throws if the DATA column is missing from the projection, since getColumnIndex then
      // returns -1.
      return new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
   }

   /**
    * Get the URI path to the image.
    * 
    * @param cursor the cursor to get the image URI from
    * @return The URI path to the image
    */
   private Uri getImageUri(Cursor cursor) {
      // Read as an int, so an id above Integer.MAX_VALUE would be truncated.
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
      return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
   }

}
