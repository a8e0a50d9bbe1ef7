/*
 * Produces six-digit one-time codes. The secret is Base32-decoded into an HMAC key and used to
 * sign a moving 8-byte value; four digest bytes, picked by the digest's last nibble, become a
 * number taken mod 1,000,000. generateTOTP signs the current time step and generateCOTP signs the
 * current epoch second, and both return null when the algorithm name is unknown or the key is
 * rejected.
 */
package authenticator.mobile.authenticator;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;

public class OtpGenerator {

    private static final String TAG = "OtpGenerator";


    // Generate Time OTP
    public static String generateTOTP(String secretKey, int refreshInterval, String algorithm) {
        // Time step number: at 95 s past the epoch with a 30 s interval this is 95/30 = 3. An
        // interval of 0 throws an uncaught ArithmeticException.
        long timeIndex = (System.currentTimeMillis()/1000L)/refreshInterval;
        // ByteBuffer writes big-endian, so step 3 becomes seven zero bytes followed by 03.
        byte[] timeData = ByteBuffer.allocate(8).putLong(timeIndex).array();
        try {
            Base32 base32 = new Base32();
            byte[] secKey = base32.decode(secretKey);
            // algorithm names both the key and the Mac, e.g. "HmacSHA1".
            SecretKeySpec key = new SecretKeySpec(secKey, algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(key);
            byte[] hashed = mac.doFinal(timeData);

            // The low 4 bits of the last digest byte give an offset from 0 to 15, and the four
            // bytes from there are read as a big-endian int.
            int offset = hashed[hashed.length - 1] & 0xF;
            byte[] truncateData = Arrays.copyOfRange(hashed, offset, offset+4);
            ByteBufferReader reader = new ByteBufferReader(truncateData);
            // Clearing the sign bit keeps the value non-negative before the modulo; %06d pads with
            // zeros, so 4217 becomes "004217".
            return String.format("%06d", (reader.getInt() & 0x7FFFFFFF)%1000000);

        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }
    }


    // Generate Counter OTP
    public static String generateCOTP(String secretKey, String algorithm) {
        // The signed value is the current epoch second itself, so this code changes every second.
        long timeIndex = (System.currentTimeMillis()/1000L);
        byte[] timeData = ByteBuffer.allocate(8).putLong(timeIndex).array();
        try {
            Base32 base32 = new Base32();
            byte[] secKey = base32.decode(secretKey);
            SecretKeySpec key = new SecretKeySpec(secKey, algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(key);
            byte[] hashed = mac.doFinal(timeData);

            int offset = hashed[hashed.length - 1] & 0xF;
            byte[] truncateData = new byte[4];
            System.arraycopy(hashed, offset, truncateData, 0, 4);
            int otpNumber = ByteBuffer.wrap(truncateData).getInt();
            otpNumber = otpNumber & 0x7FFFFFFF;
            return String.format("%06d", otpNumber%1000000);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Copies the bytes into a fresh buffer and rewinds it so getInt starts at the first byte; the
     * cast makes the call bind to Buffer.rewind, which every Java runtime provides.
     */
    private static class ByteBufferReader{
        private final ByteBuffer buff;
        public ByteBufferReader(byte[] data) {
            this.buff = ByteBuffer.allocate(data.length);
            this.buff.put(data);
            ((Buffer) this.buff).rewind();
        }

        public int getInt() {
            return this.buff.getInt();
        }
    }
}
