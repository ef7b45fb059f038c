package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.utils.payment.EncrypterException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of strings to Base64 text (IV first). With a stored key the key is created
 * once and kept in the app's private store, so values saved now can be read on a later launch;
 * otherwise the key lives only in this instance, for a one-off payload.
 */
public class CryptoHelper {
    private static final String KEY_STORE = "crypto_helper";
    private static final String KEY_NAME = "aes_key";
    /**
     * A 12-byte IV, the size GCM takes directly. Both encrypt and decrypt expect it at the start
     * of the data.
     */
    private static final int IV_LENGTH = 12;

    private final SecretKey key;

    public CryptoHelper(boolean storedKey) throws EncrypterException {
        try {
            if (!storedKey) {
                // A new key per instance: text encrypted here cannot be decrypted by any other
                // instance.
                key = newKey();
                return;
            }
            SharedPreferences store = FoodpandaApplication.getAppContext().getSharedPreferences(KEY_STORE, Context.MODE_PRIVATE);
            String saved = store.getString(KEY_NAME, null);
            if (saved == null) {
                key = newKey();
                store.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
            } else {
                // The stored key must be the one earlier values were encrypted with; replacing it
                // makes them unreadable.
                key = new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES");
            }
        } catch (GeneralSecurityException e) {
            throw new EncrypterException(e);
        }
    }

    private static SecretKey newKey() throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        return generator.generateKey();
    }

    public String encrypt(String plain) throws EncrypterException {
        if (plain == null) {
            // Clearing a stored value: SharedPreferences removes a key put with null.
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // GCM needs an IV that is never reused with the same key, so each call draws a new
            // one.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout: IV, then ciphertext, then the 16-byte tag. For example, 5 UTF-8 bytes give
            // 12 + 5 + 16 = 33 bytes.
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new EncrypterException(e);
        }
    }

    public String decrypt(String encoded) throws EncrypterException {
        if (encoded.isEmpty()) {
            // Nothing was stored (a "" default): encrypt never gives "".
            return encoded;
        }
        try {
            byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Input that was altered or encrypted with another key fails the tag check in doFinal.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new EncrypterException(e);
        }
    }
}
