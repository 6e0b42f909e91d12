// Stand-in for the ExoPlayer library (a renderer, not served): a media source of one file, one
// window. Its factory takes the data source and extractors a real player reads the file with;
// the stand-in engine reads only the file's duration.
package unnamed;

import android.net.Uri;

import java.util.List;

public class FileMediaSource extends MediaSourceBase {

    private final Uri uri;

    FileMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    void addWindows(List<Uri> windows) {
        windows.add(uri);
    }

    public static final class Factory {

        public Factory(DataSourceBase.Factory dataSourceFactory) {
        }

        public Factory setExtractorsFactory(ExtractorsFactoryImpl extractorsFactory) {
            return this;
        }

        public FileMediaSource createMediaSource(Uri uri) {
            return new FileMediaSource(uri);
        }
    }
}
