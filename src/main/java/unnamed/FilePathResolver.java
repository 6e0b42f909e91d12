/*
 * Looks up a content URI's file path from the MediaStore DATA column, filtered by the optional
 * selection and its arguments, and returns the first matching row's value.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class FilePathResolver {

    public static String getFilePath(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Video.Media.DATA;
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // With a null cursor or an empty result this is skipped and the method falls through
            // to null.
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            // The finally closes the cursor on every path, including when getColumnIndexOrThrow
            // throws IllegalArgumentException because the column is absent, which then propagates
            // to the caller.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
