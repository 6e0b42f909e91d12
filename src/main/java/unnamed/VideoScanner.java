/*
 * Reads every video in external MediaStore storage, newest first by DATE_TAKEN, and appends one
 * GridVideoItem per row to the caller's list. All eight columns are read as strings, and the list
 * is added to without being cleared first. Any exception is printed and shown as a toast; items
 * added before it remain in the list, and the cursor is closed in every case.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public final class VideoScanner {
    public static void loadVideos(Context context, ArrayList<GridVideoItem> videoItems) {

        // Declared outside the try so the finally can close it.
        Cursor c = null;
        try {
            String selection = null;
            String[] selectionArgs = null;
            final String[] columns = {
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.RESOLUTION,
                    MediaStore.Video.Media.SIZE};

            // Newest videos come first, since DATE_TAKEN is sorted descending.
            String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
            Uri uriExternal = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();

            c = contentResolver.query(uriExternal, columns, selection, selectionArgs, sortOrder);
            // If the resolver returns null, c.getCount() throws NullPointerException here and the
            // catch below shows the toast.
            new StringBuilder().append(" query count=").append(c.getCount());

            // An empty result leaves the caller's list unchanged.
            if (c.moveToFirst()) {

                // Column indexes are looked up once before the loop rather than for every row.
                int idColumn = c.getColumnIndex(MediaStore.Video.Media._ID);
                int titleColumn = c.getColumnIndex(MediaStore.Video.Media.TITLE);
                int dataColumn = c.getColumnIndex(MediaStore.Video.Media.DATA);
                int folderNameColumn = c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int takenDateColumn = c.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                int durationColumn = c.getColumnIndex(MediaStore.Video.Media.DURATION);
                int resolutionColumn = c.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
                int sizeColumn = c.getColumnIndex(MediaStore.Video.Media.SIZE);


                do {

                    String id = c.getString(idColumn);
                    String path = c.getString(dataColumn);
                    String title = c.getString(titleColumn);
                    String folderName = c.getString(folderNameColumn);
                    String dateTaken = c.getString(takenDateColumn);
                    String duration = c.getString(durationColumn);
                    String resolution = c.getString(resolutionColumn);
                    String size = c.getString(sizeColumn);

                    // Arguments go in the constructor's order, id, title, path, folder name, date
                    // taken, duration, resolution, size, which differs from the order of the
                    // columns array.
                    GridVideoItem gridVideoItem = new GridVideoItem(id, title, path, folderName, dateTaken, duration, resolution, size);
                    videoItems.add(gridVideoItem);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Every failure shows this same toast, so the message does not say which step failed.
            AppUtils.showToast(context, "some error Occurs");

        } finally {
            // Closing here releases the cursor on both the normal and the exception path.
            if (c != null) c.close();
        }
    }
}
