package unnamed;

import android.net.Uri;
import android.provider.DocumentsContract;

public class UriPermissionHelper {

    public UriPermissionHelper() {
    }

    /**
     * True for a document tree that is the root of a removable volume, e.g.
     * content://com.android.externalstorage.documents/tree/1234-ABCD%3A, and false for the
     * primary storage, a sub folder or any other provider.
     */
    public static boolean isSdCardUri(Uri uri) {
        if (!"com.android.externalstorage.documents".equals(uri.getAuthority())) {
            return false;
        }
        String docId;
        try {
            docId = DocumentsContract.getTreeDocumentId(uri);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return docId.endsWith(":") && !docId.equals("primary:");
    }
}
