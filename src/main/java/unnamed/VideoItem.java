package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the video lists, the private list and the watch history. viewType: 1 list row,
 * 4 grid row, 2 native ad slot, 3 banner ad slot. History rows (LockDatabase) hold the video path
 * in name, the saved position in ms in position and the watched percent in progress. Stored with
 * Gson in the preferences and handed to the player as a parcelable list.
 */
public class VideoItem implements Parcelable {

    public String name;
    public String path;
    public String duration;
    public String thumbnailPath;
    public String idText;
    public int id;
    public int viewType;
    public int itemCount;
    public int progress;
    public long position;

    public VideoItem() {
    }

    protected VideoItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        duration = in.readString();
        thumbnailPath = in.readString();
        idText = in.readString();
        id = in.readInt();
        viewType = in.readInt();
        itemCount = in.readInt();
        progress = in.readInt();
        position = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(duration);
        dest.writeString(thumbnailPath);
        dest.writeString(idText);
        dest.writeInt(id);
        dest.writeInt(viewType);
        dest.writeInt(itemCount);
        dest.writeInt(progress);
        dest.writeLong(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
