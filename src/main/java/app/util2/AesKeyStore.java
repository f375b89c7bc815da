/*
 * Keeps one AES key for the process in the static key field and encrypts byte arrays with it.
 * initKey fills key on first use. It reads a Base64 string from the preferences entry DPinMeta or,
 * when none is stored, generates a 128-bit key and saves it there through PrefsUtils.putString.
 * encrypt calls initKey first, so callers need no separate setup. Once key is set, later calls
 * skip the preferences read entirely.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesKeyStore {


    /**
     * Null until initKey runs; after that it holds the raw key bytes, 16 of them for a generated
     * key, for the rest of the process.
     */
    public static byte[] key = null;



    // Loads the stored key, or creates and stores a new one.
    @SuppressLint("GetInstance")
    public static void initKey(Context context) throws NoSuchAlgorithmException {
        if(key==null) {

            String prefix = PrefsUtils.userAgent;

            SharedPreferences prefs = context.getSharedPreferences(
                    "MirolixPrefs",
                    Context.MODE_PRIVATE);
            String keyMeta = prefs.getString("DPinMeta", null);
            byte[] bytes = null;
            // An absent or empty entry leaves bytes null, which sends the code to key generation
            // below.
            if (!TextUtils.isEmpty(keyMeta)) {
                bytes = Base64.decode(keyMeta, Base64.NO_WRAP);
            }

            if (bytes != null) {
                key = bytes;
            } else {

                KeyGenerator kgen = KeyGenerator.getInstance("AES");
                SecureRandom secureRandom = new SecureRandom();
                kgen.init(128, secureRandom);

                // Generate the secret key.
                SecretKey skey = kgen.generateKey();
                key = skey.getEncoded();
                String keyStr = Base64.encodeToString(key, Base64.NO_WRAP);

                // putString writes with apply and catches its own exceptions, so the static key is
                // already usable here even if the write does not reach disk.
                PrefsUtils.putString(context, "DPinMeta", keyStr);
            }
        }
    }

    public static byte[] encrypt(Context context, byte[] data)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException {
        // Ensures key is loaded. Cipher.getInstance("AES") takes the provider's default mode and
        // padding, so decryption must request the same transformation string.
        initKey(context);
        byte[] aesKey = key;
        SecretKeySpec skey = new SecretKeySpec(aesKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skey);
        final byte[] bytes = cipher.doFinal(data);
        return bytes;
    }

}
