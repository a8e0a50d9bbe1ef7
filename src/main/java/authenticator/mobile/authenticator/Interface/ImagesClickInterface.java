package authenticator.mobile.authenticator.Interface;

/**
 * Click callbacks for picture lists: one picture with its folder, or a whole folder.
 */
public interface ImagesClickInterface {

    public void onPicClicked(String path, String name, String folderName, String folderPath);

    public void onPicFolderClicked(String path, String name);
}
