/*
 * Single-method callback that hands its implementer a long id for restoring.
 */
package authenticator.mobile.authenticator.Interface;

public interface AuthDataRestoreInterface {

    public void onAuthRestoreData(long id);

}
