/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding and the fixed IV_BYTES. The
 * key is the UTF-8 bytes of a string, and ciphertext travels as Base64 text. The string wrappers
 * return "" for empty input and null on any failure, while the byte-level methods throw. A second
 * set of methods encodes text as URL-safe tokens and decodes them again. They swap + and / for -
 * and _, strip '=' padding and append the number of stripped characters as a final digit.
 */
package com.velmeren.isskit.Helpers;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptographyManager {
    public static final String UTF8_ENCODING = "UTF-8";
    public static final String AES_CBC_PKCS_PADDING = "AES/CBC/PKCS5Padding";
    public static final byte[] IV_BYTES = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Encoding failures here return null without being logged, unlike in the byte overload.
     */
    public static String aes256EncryptToBase64(String plaintext, String key) {
        if (TextUtils.isEmpty(plaintext)) {
            return "";
        }

        try {
            return aes256EncryptToBase64(plaintext.getBytes(UTF8_ENCODING), key);
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * The AES variant follows the key's UTF-8 byte length. 32 bytes gives AES-256, 16 gives
     * AES-128 and 24 gives AES-192. Any other length makes cipher init throw, and this method then
     * logs and returns null.
     */
    public static String aes256EncryptToBase64(byte[] plainData, String key) {
        if (plainData == null) {
            return "";
        }

        try {
            byte[] keyBytes = key.getBytes(UTF8_ENCODING);
            byte[] encrypted = aes256Encrypt(IV_BYTES, keyBytes, plainData);
            // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, and the
            // decoder below accepts that form.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch(Exception e) {
            LogManager.log(e);
            return null;
        }
    }

    /**
     * Uses the same key handling and IV as encryption. A wrong key usually fails the padding
     * check, which is logged and turns into null.
     */
    public static String aes256DecryptFromBase64(String ciphertext, String key) {
        if (TextUtils.isEmpty(ciphertext)) {
            return "";
        }

        try {
            byte[] keyBytes = key.getBytes(UTF8_ENCODING);
            byte[] ciphertextBytes = Base64.decode(ciphertext, Base64.DEFAULT);

            byte[] plaintextBytes = aes256Decrypt(IV_BYTES, keyBytes, ciphertextBytes);

            return new String(plaintextBytes);
        } catch(Exception e) {
            LogManager.log(e);
            return null;
        }
    }

    /**
     * Builds a new Cipher on each call. The iv must be 16 bytes. The output is the input padded up
     * to the next multiple of 16, so 5 bytes give 16 and 16 bytes give 32.
     */
    public static byte[] aes256Encrypt(byte[] iv, byte[] keyBytes, byte[] plaintext)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance(AES_CBC_PKCS_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        return cipher.doFinal(plaintext);
    }

    public static byte[] aes256Decrypt(byte[] iv, byte[] keyBytes, byte[] ciphertext)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance(AES_CBC_PKCS_PADDING);
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        return cipher.doFinal(ciphertext);
    }

    /**
     * URL-safe processing using unpadded Base64 encoding.
     **/

    public static String urlTokenEncode(String input) {
        // Trace: "hi" is the bytes 0x68 0x69, which encode to "aGk=". One '=' is stripped, leaving
        // "aGk" plus the digit 1, so the token is "aGk1".
        if (TextUtils.isEmpty(input)) { return ""; }

        byte[] inputData = input.getBytes(StandardCharsets.UTF_8);
        if (inputData == null || inputData.length == 0) {
            return "";
        }
        // Removes the line breaks that DEFAULT inserts, so the token stays on one line.
        String base64 = Base64.encodeToString(inputData, Base64.DEFAULT).replace("\n", "");

        // Counts the trailing '=' characters. Base64 output has zero to two of them, so the
        // appended count is a single digit.
        int numPadStrip = 0;
        for (int i = base64.length() - 1; i >= 0; --i) {
            if (base64.charAt(i) == '=') {
                ++numPadStrip;
            } else {
                break;
            }
        }
        String unpadded = base64.substring(0, base64.length() - numPadStrip);
        unpadded = unpadded.replace('+', '-').replace('/', '_');
        return unpadded + numPadStrip;
    }

    public static String urlTokenDecode(String input) {
        if (input == null || input.isEmpty()) {
            return "";
        }

        // Reads the final digit as the pad count. Any last character other than 0, 1 or 2 falls
        // outside the range and throws instead of returning null. For example, "aGk1" gives one
        // pad and "aGk=", which decodes to "hi".
        int numPad = input.charAt(input.length() - 1) - '0';
        if (numPad < 0 || numPad > 2) {
            throw new IllegalArgumentException("Invalid token: bad padding count.");
        }

        String unpadded = input.substring(0, input.length() - 1);
        unpadded = unpadded.replace('-', '+').replace('_', '/');
        if (numPad > 0) {
            unpadded += "=".repeat(numPad);
        }

        return new String(Base64.decode(unpadded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Performs the same steps as urlTokenDecode and returns the decoded UTF-8 text, not Base64. It
     * pads with a loop, and any input gives the same result or exception as urlTokenDecode.
     */
    public static String restoreStandardBase64(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        int numPad = input.charAt(input.length() - 1) - '0';
        if (numPad < 0 || numPad > 2) {
            throw new IllegalArgumentException("Invalid token: bad padding count");
        }
        StringBuilder b64 = new StringBuilder(input.substring(0, input.length() - 1));
        b64 = new StringBuilder(b64.toString().replace('-', '+').replace('_', '/'));
        for (int i = 0; i < numPad; ++i) {
            b64.append("=");
        }
        return new String(Base64.decode(b64.toString(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
