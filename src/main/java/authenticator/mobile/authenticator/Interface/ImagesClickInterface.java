package authenticator.mobile.authenticator.Interface;

/**
 * Click callbacks for picture lists: one picture, or a whole folder.
 */
public interface ImagesClickInterface {

    public void onPicClicked(String pictureUri, String pictureName, String picturePath, String pictureSize);

    public void onPicFolderClicked(String folderPath, String folderName);
}
