package authenticator.mobile.authenticator;

import authenticator.mobile.authenticator.Model.AuthInfoModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QrCodeGenerator {
    public static String generateQRCodeUri(AuthInfoModel authInfo) {
        String label;
        try {
            // URLEncoder uses form encoding and turns spaces into '+', so '+' is swapped for %20;
            // a literal '+' in the input is already %2B and is left alone. E.g. issuer "My Bank"
            // with account "a b" gives My%20Bank%3Aa%20b.
            label = URLEncoder.encode(authInfo.getIssuerName() + ":" + authInfo.getAccountId(), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this wrapper is not expected to run.
            throw new RuntimeException(e);
        }
        String secretKey;
        try {
            secretKey = URLEncoder.encode(authInfo.getSecretKey(), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        String issuer;
        try {
            issuer = URLEncoder.encode(authInfo.getIssuerName(), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        String algorithm = authInfo.getAlgorithm();
        int period = authInfo.getRefreshInterval();
        StringBuilder uri = new StringBuilder("otpauth://");
        // isTOTP() is an int flag: 1 selects totp, and any other value selects hotp.
        if (authInfo.isTOTP() == 1) {
            uri.append("totp");
        } else {
            uri.append("hotp");
        }
        uri.append("/");
        uri.append(label);
        uri.append("?secret=");
        uri.append(secretKey);
        uri.append("&issuer=");
        uri.append(issuer);
        // period is added only for TOTP with a positive interval; HOTP URIs never get it.
        if (authInfo.getRefreshInterval() > 0 && authInfo.isTOTP() == 1)
            uri.append("&period=").append(period);
        // The digit count is fixed at 6, and the algorithm is appended as stored, without
        // encoding.
        uri.append("&digits=6&algorithm=").append(algorithm);
        return uri.toString();
    }
}
