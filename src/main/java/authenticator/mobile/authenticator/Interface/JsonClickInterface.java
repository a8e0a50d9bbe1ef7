package authenticator.mobile.authenticator.Interface;

/**
 * Called when a JSON file is chosen; size arrives as a double.
 */
public interface JsonClickInterface {

    void onJsonClicked(String path, String name, double size);
}
