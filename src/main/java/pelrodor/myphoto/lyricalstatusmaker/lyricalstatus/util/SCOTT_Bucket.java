package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util;

/**
 * One image folder of the device: its media store bucket id, its name and its first picture.
 */
public class SCOTT_Bucket {
    String id, name, path;

    public SCOTT_Bucket(String id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    // path of the folder's first picture, shown as its cover
    public String getPath() {
        return path;
    }
}
