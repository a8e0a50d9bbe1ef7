/*
 * Single-method callback that hands its implementer a long id for deletion.
 */
package authenticator.mobile.authenticator.Interface;

public interface AuthDataDeleteInterface {

    public void onAuthDeleteData(long id);

}
