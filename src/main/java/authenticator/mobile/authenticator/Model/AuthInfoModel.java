/*
 * Holds one authenticator entry: issuer, secret key, logo, account, a TOTP flag, algorithm name,
 * refresh interval, a long id and a selection flag. The constructors differ only in which fields
 * they fill; any field left out keeps its Java default of null, 0 or false. The class has no logic
 * beyond getters and setters, so nothing here checks the key, algorithm or interval.
 */
package authenticator.mobile.authenticator.Model;

public class AuthInfoModel {

    private String issuerName;
    private String secretKey;
    private String logo;
    private String accountId;
    /**
     * Kept as an int, not a boolean; the model gives no meaning to particular values and returns
     * the int unchanged from isTOTP().
     */
    private int isTOTP;
    private String algorithm;
    private int refreshInterval;
    /**
     * Stays 0 unless one of the id-taking constructors or setId sets it.
     */
    private long authId;
    private boolean isSelected;

    public AuthInfoModel() {

    }

    /**
     * Leaves authId at 0 and isSelected false.
     */
    public AuthInfoModel(String issuerName, String secretKey, String logo, String accountId, int isTOTP, String algorithm, int refreshInterval) {
        this.issuerName = issuerName;
        this.secretKey = secretKey;
        this.logo = logo;
        this.accountId = accountId;
        this.isTOTP = isTOTP;
        this.algorithm = algorithm;
        this.refreshInterval = refreshInterval;
    }

    /**
     * Also leaves refreshInterval at 0, besides authId at 0 and isSelected false.
     */
    public AuthInfoModel(String issuerName, String secretKey, String logo, String accountId, int isTOTP, String algorithm) {
        this.issuerName = issuerName;
        this.secretKey = secretKey;
        this.logo = logo;
        this.accountId = accountId;
        this.isTOTP = isTOTP;
        this.algorithm = algorithm;
    }

    public AuthInfoModel(long authId, String issuerName, String secretKey, String logo, String accountId, int isTOTP, String algorithm, int refreshInterval) {
        this.authId = authId;
        this.issuerName = issuerName;
        this.secretKey = secretKey;
        this.logo = logo;
        this.accountId = accountId;
        this.isTOTP = isTOTP;
        this.algorithm = algorithm;
        this.refreshInterval = refreshInterval;
    }

    public AuthInfoModel(long authId, String issuerName, String secretKey, String logo, String accountId, int isTOTP, String algorithm, int refreshInterval, boolean isSelected) {
        this.authId = authId;
        this.issuerName = issuerName;
        this.secretKey = secretKey;
        this.logo = logo;
        this.accountId = accountId;
        this.isTOTP = isTOTP;
        this.algorithm = algorithm;
        this.refreshInterval = refreshInterval;
        this.isSelected = isSelected;
    }

    public long getAuthId() {
        return authId;
    }

    /**
     * Writes authId, the field that getAuthId reads.
     */
    public void setId(long authId) {
        this.authId = authId;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int isTOTP() {
        return isTOTP;
    }

    public void setTOTP(int TOTP) {
        isTOTP = TOTP;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
