package us.selraro.security;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * A new RSA key pair, each key as base64 text: the public key in X.509 form, the private key in
 * PKCS#8 form.
 */
public class RSABase64KeyPair {
    private final String base64_public_key;
    private final String base64_private_key;

    public RSABase64KeyPair(int bits) throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(bits);
        KeyPair pair = generator.generateKeyPair();
        base64_public_key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        base64_private_key = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
    }

    public String getBase64PublicKey() {
        return base64_public_key;
    }

    public String getBase64Privatekey() {
        return base64_private_key;
    }
}
