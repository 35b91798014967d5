/*
 * Plain holder of share input with no validation of its own. Every field starts as null or 0 until
 * set, and it is checked only by whichever platform consumes it.
 */
package cn.jiguang.share.android.api;

/**
 * What to share: the type (1 text, 2 image, 3 link, 4 music, 5 video) and its content.
 */
public class ShareParams {

    /**
     * Per the tests, QZone refuses values outside 1 to 5, such as 6, with INVALID_MEDIATYPE. It
     * also refuses 3 without a url and 4 without a title.
     */
    private int shareType;
    private String title;
    private String text;
    private String url;
    /**
     * Local file for type 2. QZone reports FILE_NOT_EXIST when the file is absent. When storage is
     * mounted, it copies the file into the share cache and sends the copy's path.
     */
    private String imagePath;
    private String imageUrl;
    /**
     * Image locations that go along with a text share. The tests pass http URLs here with type 1.
     */
    private String[] imageArray;
    private String musicUrl;
    /**
     * Local video file for type 5. Its playback duration is read and sent together with the path.
     */
    private String videoPath;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String[] getImageArray() {
        return imageArray;
    }

    public void setImageArray(String[] imageArray) {
        this.imageArray = imageArray;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
