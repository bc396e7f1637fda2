/*
 * Encrypts or decrypts a string with AES under a key derived from a fixed passphrase. The key is
 * the SHA-1 of the passphrase's UTF-8 bytes, cut to the first 16 bytes for a 128-bit key. Cipher
 * text travels as Base64 text. Any exception is logged to Crashlytics and returns null, as does an
 * unknown mode, so callers must check for null.
 */
package com.ixvator.away;

import android.util.Base64;

import com.crashlytics.android.Crashlytics;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PaymentCrypto {

    public static int MODE_ENCRYPT = 1;
    public static int MODE_DECRYPT = 2;

    public static String crypt(String data, int mode) {

        try {
            String key = "YOUR_PAYMENT_KEY";

            byte[] keyData = key.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digestData = md.digest(keyData);

            // SHA-1 yields 20 bytes; copyOf keeps the first 16, the AES-128 key length.
            byte[] keyData16 = Arrays.copyOf(digestData, 16);

            SecretKeySpec secretKey = new SecretKeySpec(keyData16, "AES");

            Cipher cipher = Cipher.getInstance("AES");

            if (mode == MODE_ENCRYPT) {
                // Encrypt
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);

                byte[] input = data.getBytes();
                byte[] output = cipher.doFinal(input);

                return Base64.encodeToString(output, Base64.DEFAULT);
            }

            else if (mode == MODE_DECRYPT) {
                // Decrypt
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)));
            }

            else return null;
        }

        catch (Exception e) {
            Crashlytics.log(e.toString());
            return null;
        }
    }
}
