// Stand-in for the device's media store, a part of the device that Robolectric does not have: a
// content provider for authority "media", registered by the start and the tests with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media"). It answers from the files
// under external storage (hidden files and folders left out, as the device's scanner does):
// videos for content://media/external/video/media, images for .../images/media, newest first. A
// row's _id is a hash of its path, looked up with "_id=?" or as the uri's last segment. An image
// insert makes an empty file under Pictures, which openFile then lets the caller write.
package devicestub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] VIDEO_TYPES = {"mp4", "m4v", "mkv", "3gp", "webm", "avi", "mov", "flv", "wmv", "ts", "mpg", "mpeg"};
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png"};
    private static final String[] DEFAULT_COLUMNS = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.SIZE};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : DEFAULT_COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        // Unlike the device's media store, selection counts only when it is exactly "_id=?"; any
        // other selection matches every file of the uri's type. sortOrder is ignored, so rows
        // always come newest first by modification time.
        for (File file : find(uri, selection, selectionArgs)) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) row[i] = column(columns[i], file);
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Of the values only DISPLAY_NAME is read. The device's media store would also keep the
        // other columns given, such as the MIME type, in the new row.
        if (!uri.getPathSegments().contains("images")) return null;
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        String name = values != null && values.getAsString(MediaStore.Images.Media.DISPLAY_NAME) != null
                ? values.getAsString(MediaStore.Images.Media.DISPLAY_NAME) : "image";
        if (!hasType(name, IMAGE_TYPES)) name += ".jpg";
        File file = new File(dir, name);
        for (int n = 1; file.exists(); n++) file = new File(dir, n + "_" + name);
        try {
            dir.mkdirs();
            if (!file.createNewFile()) return null;
        } catch (IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(uri, id(file));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<File> files = find(uri, null, null);
        if (files.isEmpty()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(files.get(0), ParcelFileDescriptor.parseMode(mode));
    }

    /** The files are the whole store, so no value is kept; the count of matching rows is returned. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return find(uri, selection, selectionArgs).size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (File file : find(uri, selection, selectionArgs)) {
            if (file.delete()) count++;
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // This is always null here, whereas the device's media store reports a MIME type for its
        // uris.
        return null;
    }

    /** The media files the uri names, newest first; one file when an id is given. */
    private static List<File> find(Uri uri, String selection, String[] selectionArgs) {
        String id = null;
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) id = last;
        else if ("_id=?".equals(selection)) id = selectionArgs[0];
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(),
                uri.getPathSegments().contains("images") ? IMAGE_TYPES : VIDEO_TYPES, files);
        if (id != null) {
            for (File file : files) {
                if (id.equals(String.valueOf(id(file)))) return Collections.singletonList(file);
            }
            return Collections.emptyList();
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }

    private static void collect(File dir, String[] types, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) return;
        for (File child : children) {
            if (child.getName().startsWith(".")) continue;
            if (child.isDirectory()) collect(child, types, out);
            else if (hasType(child.getName(), types)) out.add(child);
        }
    }

    private static boolean hasType(String name, String[] types) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 && Arrays.asList(types).contains(name.substring(dot + 1).toLowerCase());
    }

    private static long id(File file) {
        return file.getAbsolutePath().hashCode() & 0x7fffffffL;
    }

    private static Object column(String name, File file) {
        String fileName = file.getName();
        switch (name) {
            case MediaStore.Video.Media._ID:
                return id(file);
            case MediaStore.Video.Media.TITLE:
                return fileName.substring(0, fileName.lastIndexOf('.'));
            case MediaStore.Video.Media.DISPLAY_NAME:
                return fileName;
            case MediaStore.Video.Media.DATA:
                return file.getAbsolutePath();
            case MediaStore.Video.Media.BUCKET_DISPLAY_NAME:
                return file.getParentFile().getName();
            case MediaStore.Video.Media.DATE_TAKEN:
                return file.lastModified();
            case MediaStore.Video.Media.SIZE:
                return file.length();
            case MediaStore.Video.Media.DURATION:
                return metadata(file, MediaMetadataRetriever.METADATA_KEY_DURATION);
            case MediaStore.Video.Media.RESOLUTION:
                String width = metadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = metadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                return width != null && height != null ? width + "x" + height : null;
            default:
                return null;
        }
    }

    /** The file's metadata value for key, or null when the file can't be read. */
    private static String metadata(File file, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            return retriever.extractMetadata(key);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // nothing to free
            }
        }
    }
}
