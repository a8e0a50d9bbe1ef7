/*
 * Bean with a no-argument constructor and one setter per field, so callers fill it one field at a
 * time, and every field is null until set. pictureSize is kept as a String, so any size arithmetic
 * needs parsing first.
 */
package authenticator.mobile.authenticator.Model;

/**
 * One picture of a folder, as read from the MediaStore.
 */
public class ImageModel {

    private String pictureName;
    private String picturePath;
    private String pictureSize;
    private String pictureUri;

    public ImageModel() {
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(String pictureSize) {
        this.pictureSize = pictureSize;
    }

    public String getPictureUri() {
        return pictureUri;
    }

    public void setPictureUri(String pictureUri) {
        this.pictureUri = pictureUri;
    }
}
