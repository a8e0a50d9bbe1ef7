/*
 * The folder path, name and cover are fixed at construction; only the picture count changes,
 * growing by one per addpics call.
 */
package authenticator.mobile.authenticator.Model;

/**
 * One image folder: its path, name, how many pictures it holds and the picture shown as its cover.
 */
public class ImageFolderModel {

    private String folderPath;
    private String folderName;
    private int numberOfPics;
    private String firstPic;

    /**
     * numberOfPics is the starting count: constructed with 1 and then given two addpics calls,
     * getNumberOfPics returns 3.
     */
    public ImageFolderModel(String folderPath, String folderName, int numberOfPics, String firstPic) {
        this.folderPath = folderPath;
        this.folderName = folderName;
        this.numberOfPics = numberOfPics;
        this.firstPic = firstPic;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getNumberOfPics() {
        return numberOfPics;
    }

    public String getFirstPic() {
        return firstPic;
    }

    /**
     * Counts one more picture in this folder.
     */
    public void addpics() {
        numberOfPics++;
    }
}
