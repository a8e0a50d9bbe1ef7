/*
 * Checks three rules of the key code against independent computations: OTP codes against an RFC
 * 6238 computation, the live/bin table moves of DatabaseHelper, and the otpauth URI built by
 * QrCodeGenerator. The private rfcCode helper is the reference that generateTOTP is compared with,
 * and fields flattens a model so whole rows compare in one assertion. Each test runs under
 * Robolectric, which supplies the application context that DatabaseHelper needs.
 */
package authenticator.mobile.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import authenticator.mobile.authenticator.Model.AuthInfoModel;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyRulesTest {

    /** RFC 4226/6238 code of {@code counter}, 6 digits. */
    private static String rfcCode(byte[] key, long counter, String alg) throws Exception {
        // The same JCA algorithm name selects both the Mac and the key spec, so callers pass
        // "HmacSHA1", "HmacSHA256" or "HmacSHA512" unchanged.
        Mac mac = Mac.getInstance(alg);
        mac.init(new SecretKeySpec(key, alg));
        // The counter is hashed as an 8-byte big-endian value, which is what ByteBuffer.putLong
        // writes by default; counter 1 becomes seven zero bytes and then 0x01.
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
        // Dynamic truncation: the low 4 bits of the last hash byte pick a start offset of 0 to 15.
        // For example, a last byte of 0x5A gives offset 10, so bytes 10 to 13 are read.
        int o = h[h.length - 1] & 0xF;
        // The top bit is masked so the 31-bit value is never negative before the modulo. %06d
        // keeps leading zeros, so a remainder of 4521 becomes "004521".
        return String.format("%06d", (ByteBuffer.wrap(h, o, 4).getInt() & 0x7FFFFFFF) % 1000000);
    }

    /** Rule a: generateTOTP equals RFC 6238 for SHA1, SHA256 and SHA512 at the current time. */
    @Test
    public void totpFollowsRfc6238ForEveryAlgorithm() throws Exception {
        String seed = "1234567890123456789012345678901234567890123456789012345678901234";
        // Pins the helper itself first: at 59 seconds with a 30-second step the counter is 59/30 =
        // 1. The 20-byte SHA1 key must give this fixed code before the helper is trusted as the
        // reference.
        assertEquals("287082", rfcCode(seed.substring(0, 20).getBytes(), 59 / 30, "HmacSHA1"));
        for (int len : new int[]{20, 32, 64}) {
            // Key length picks the algorithm: 20 gives HmacSHA1, 32 gives 32*8 = HmacSHA256 and 64
            // gives HmacSHA512.
            String alg = "HmacSHA" + (len == 20 ? 1 : len * 8);
            byte[] key = seed.substring(0, len).getBytes();
            // The time step is read before and after the call. If generateTOTP runs across a
            // 30-second boundary, it matches one of the two counters and the test does not flake.
            long before = System.currentTimeMillis() / 30000;
            // generateTOTP takes the key Base32-encoded, so the raw seed bytes are encoded here
            // and compared with rfcCode on the raw bytes.
            String code = OtpGenerator.generateTOTP(new Base32().encodeAsString(key), 30, alg);
            long after = System.currentTimeMillis() / 30000;
            assertTrue(alg, code.equals(rfcCode(key, before, alg)) || code.equals(rfcCode(key, after, alg)));
        }
    }

    /** Rule b: a key moves live -> bin -> gone; the secret check sees live keys only. */
    @Test
    public void liveToBinRoundTripAndDuplicateCheck() {
        // Robolectric gives each test a fresh application, so both tables start empty and the row
        // ids below are the first ones handed out.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        long a = db.insertAuthData(new AuthInfoModel("A", "JBFHX9CSUMMI2IFV", "ic__auth", "a@x.com", 1, "SHA256", 45));
        long b = db.insertAuthData(new AuthInfoModel("B", "GEZDGNBVGY3TQOJQ", "", "b@x.com", 0, "SHA1", 0));
        // The live row is read by id through getAuthDeleteIdData. The copy is kept because it is
        // reinserted into the bin and the live table later.
        AuthInfoModel live = db.getAuthDeleteIdData(a);
        assertEquals(Arrays.asList(a, "A", "JBFHX9CSUMMI2IFV", "ic__auth", "a@x.com", 1, "SHA256", 45), fields(live));
        // getAuthSecretKeyData reports whether a live row holds this secret; it is the duplicate
        // check before adding a key.
        assertTrue(db.getAuthSecretKeyData("JBFHX9CSUMMI2IFV"));
        db.deleteAuthData(a);
        assertFalse(db.getAuthSecretKeyData("JBFHX9CSUMMI2IFV"));
        // Reading a deleted id still returns a model, not null, with its fields left empty, so
        // callers must test a field rather than the reference.
        assertNull(db.getAuthDeleteIdData(a).getIssuerName());
        assertEquals(1, db.getAllAuthData().size());
        assertEquals(b, db.getAllAuthData().get(0).getAuthId());

        // The bin row gets its own id, which the next assertion expects in first place instead of
        // the live id a.
        long bin = db.insertAuthDeleteData(live);
        List<AuthInfoModel> all = db.getAllAuthDeleteData();
        assertEquals(1, all.size());
        assertEquals(Arrays.asList(bin, "A", "JBFHX9CSUMMI2IFV", "ic__auth", "a@x.com", 1, "SHA256", 45), fields(all.get(0)));
        // Reading one bin row by id must give exactly what listing the bin gives.
        assertEquals(fields(all.get(0)), fields(db.getAuthRestoreIdData(bin)));
        db.deleteAuthDeleteData(bin);
        assertTrue(db.getAllAuthDeleteData().isEmpty());
        // Reinserting the saved model makes a new live row whose id is larger than b; the old id a
        // is not handed out again.
        assertTrue(db.insertAuthData(live) > b);
    }

    /**
     * Puts all eight model fields in a fixed order so one assertEquals compares a whole row and a
     * mismatch shows which field differs.
     */
    private static List<Object> fields(AuthInfoModel m) {
        return Arrays.asList(m.getAuthId(), m.getIssuerName(), m.getSecretKey(), m.getLogo(), m.getAccountId(),
                m.isTOTP(), m.getAlgorithm(), m.getRefreshInterval());
    }

    /** Rule c: the otpauth URI encodes the label, has a period only for TOTP and the hotp host. */
    @Test
    public void qrUriEncodesLabelAndPeriodOnlyForTotp() {
        // Issuer and account are percent-encoded inside the label: a space becomes %20, the
        // joining colon %3A and @ %40. A TOTP key with interval 45 adds period=45.
        assertEquals("otpauth://totp/My%20Bank%3Aa%20b%40x.com?secret=JBFHX9CSUMMI2IFV&issuer=My%20Bank&period=45&digits=6&algorithm=SHA512",
                QrCodeGenerator.generateQRCodeUri(new AuthInfoModel("My Bank", "JBFHX9CSUMMI2IFV", "", "a b@x.com", 1, "SHA512", 45)));
        // A key with isTOTP 0 uses the hotp host and drops period even though its interval is 30;
        // & is encoded as %26 in both label and issuer.
        assertEquals("otpauth://hotp/A%26B%3Abob?secret=GEZDGNBVGY3TQOJQ&issuer=A%26B&digits=6&algorithm=SHA1",
                QrCodeGenerator.generateQRCodeUri(new AuthInfoModel("A&B", "GEZDGNBVGY3TQOJQ", "", "bob", 0, "SHA1", 30)));
        // A TOTP key with interval 0 also has no period parameter, so only a positive interval is
        // written.
        assertEquals("otpauth://totp/C%3Ac?secret=GEZDGNBVGY3TQOJQ&issuer=C&digits=6&algorithm=SHA256",
                QrCodeGenerator.generateQRCodeUri(new AuthInfoModel("C", "GEZDGNBVGY3TQOJQ", "", "c", 1, "SHA256", 0)));
    }
}
