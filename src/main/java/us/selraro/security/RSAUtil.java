package us.selraro.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding, which lets a 1024-bit key take up to 117 bytes of text. Keys are
 * those of RSABase64KeyPair; ciphertext is base64 text.
 */
public class RSAUtil {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static String RSAEncypt(String text, String base64_public_key) throws GeneralSecurityException {
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64_public_key)));
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String RSADecypt(String base64_text, String base64_private_key) throws GeneralSecurityException {
        Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64_private_key)));
        return new String(crypt(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(base64_text)), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, Key key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }
}
