package unnamed;

/**
 * One video of the device's media store, as VideoScanner reads it. Every value is the column's
 * text; the thumbnail is loaded from the video file itself.
 */
public class GridVideoItem {

    public String id;
    public String title;
    public String path;
    public String folderName;
    public String dateTaken;
    public String duration;
    public String resolution;
    public String size;
    public String thumbnailPath;

    public GridVideoItem(String id, String title, String path, String folderName, String dateTaken,
            String duration, String resolution, String size) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.folderName = folderName;
        this.dateTaken = dateTaken;
        this.duration = duration;
        this.resolution = resolution;
        this.size = size;
        this.thumbnailPath = path;
    }
}
