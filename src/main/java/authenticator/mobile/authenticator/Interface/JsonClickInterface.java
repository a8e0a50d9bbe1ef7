/*
 * Callback reporting a clicked item's name, path and size as a double.
 */
package authenticator.mobile.authenticator.Interface;

public interface JsonClickInterface {

    void onJsonClicked(String name, String path, double size);
}
