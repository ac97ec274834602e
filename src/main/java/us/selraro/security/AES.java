package us.selraro.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with keys and IVs held as hex text. Ciphertext is base64 text.
 */
public class AES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Returns n random bytes as hex: 32 gives an AES-256 key, 16 an IV.
     */
    public static String generateKey(int n) {
        byte[] key = new byte[n];
        new SecureRandom().nextBytes(key);
        return HexFormat.of().formatHex(key);
    }

    public static String encryptHexKey(String hex_key, String hex_iv, String text) {
        byte[] out = crypt(Cipher.ENCRYPT_MODE, hex_key, hex_iv, text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(out);
    }

    public static String decryptHexKey(String hex_key, String hex_iv, String base64_text) {
        byte[] out = crypt(Cipher.DECRYPT_MODE, hex_key, hex_iv, Base64.getDecoder().decode(base64_text));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, String hex_key, String hex_iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(HexFormat.of().parseHex(hex_key), "AES"),
                    new IvParameterSpec(HexFormat.of().parseHex(hex_iv)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * The text's UTF-8 bytes as hex, so any text fits on one line.
     */
    public static String stringToHexString(String text) {
        return HexFormat.of().formatHex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String hexToString(String hex) {
        return new String(HexFormat.of().parseHex(hex), StandardCharsets.UTF_8);
    }
}
