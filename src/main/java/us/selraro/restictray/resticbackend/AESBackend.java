/*
 * Keeps one process-wide AES key and IV, stored on disk as an RSA-encrypted JSON file, and uses
 * them to encrypt and decrypt strings as hex text. On the first getInstance call, the RSA key pair
 * is read from classpath resources and the secrets file is decrypted with the private key. If that
 * yields nothing, a fresh key and IV are made and written back, encrypted with the public key.
 * Both encyrpt and decyrpt use whatever current_key and current_iv hold.
 */
package us.selraro.restictray.resticbackend;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;

import org.json.JSONObject;

import us.selraro.SelraroExceptionToJSON;
import us.selraro.restictray.ResticTrayDefaults;
import us.selraro.security.AES;
import us.selraro.security.RSABase64KeyPair;
import us.selraro.security.RSAUtil;

public class AESBackend {
    private String privateKey_base64 = "";
    private String publicKey_base64 = "";

    /**
     * Set from the secrets file or by createNewCreds; they stay null if both fail.
     */
    private String current_key;
    private String current_iv;

    private static final String private_key_path = "rsa/restic_tray.key";
    private static final String public_key_path = "rsa/restic_tray.pub";

    private static AESBackend instance = null;

    /**
     * Keys must load before loadCreds, because decrypting the secrets file needs
     * privateKey_base64. Any failure while loading, including a missing file, makes loadCreds
     * return null, and new credentials then overwrite the file at that path.
     */
    private AESBackend() {
        loadKeys();

        JSONObject creds_obj = loadCreds(getSecretsFilePath());
        if ( creds_obj == null ) {
            generateNewCreds();
        } else {
            current_key = creds_obj.getString("key");
            current_iv = creds_obj.getString("iv");
        }
    }

    public static AESBackend getInstance() {
        if ( instance == null ) instance = new AESBackend();
        return instance;
    }

    /**
     * createNewCreds also replaces current_key and current_iv, so the running instance switches to
     * the new pair as well as saving it.
     */
    public void generateNewCreds() {
        JSONObject creds_obj = createNewCreds();
        writeSecretsFile(getSecretsFilePath(), creds_obj);
    }

    private static String getSecretsFilePath() {
        return ResticTrayDefaults.DEFAULT_AES_KEY_PATH;
    }

    private static String getTMPDirPath() {
        return "/home/example_user/projects/ResticTray/src/main/resources/rsa/";
    }

    /**
     * Replaces the in-memory RSA pair at once, then writes both halves as base64 text to
     * restic_tray.pub and restic_tray.key in the getTMPDirPath directory; loadKeys reads classpath
     * resources, not this directory.
     */
    public void generateNewKeys() {
        try {
            RSABase64KeyPair rsa_keys = new RSABase64KeyPair(1024);

            privateKey_base64 = rsa_keys.getBase64Privatekey();
            publicKey_base64 = rsa_keys.getBase64PublicKey();

            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getTMPDirPath() + "/restic_tray.pub")));
            bw.write(publicKey_base64);
            bw.close();

            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getTMPDirPath() + "/restic_tray.key")));
            bw.write(privateKey_base64);
            bw.close();
        } catch(Exception ex) {
            SelraroExceptionToJSON.JSONExceptionHandler(ex, getClass());
        }
    }

    private void loadKeys() {
        try {
            // getResource returns null for a missing resource; calling openStream on it then
            // throws into the catch, leaving the keys as their initial empty strings.
            URL private_key_url = AESBackend.class.getClassLoader().getResource(private_key_path);
            URL public_key_url = AESBackend.class.getClassLoader().getResource(public_key_path);

            BufferedReader br = new BufferedReader(new InputStreamReader(private_key_url.openStream()));
            // Only the first line is read, so each key file must hold its base64 text on one line.
            privateKey_base64 = br.readLine();
            br.close();

            br = new BufferedReader(new InputStreamReader(public_key_url.openStream()));
            publicKey_base64 = br.readLine();
            br.close();
        } catch (Exception ex) {
            SelraroExceptionToJSON.JSONExceptionHandler(ex, getClass());
        }
    }

    private JSONObject createNewCreds() {
        try {
            // The fields are set only after both values are made, so a failure keeps the previous
            // pair and returns null.
            String key = AES.generateKey(32);
            String iv_str = AES.generateKey(16);
    
            JSONObject jo = new JSONObject();
            jo.put("key", key);
            jo.put("iv", iv_str);

            current_key = key;
            current_iv = iv_str;

            return jo;
        } catch(Exception ex) {
            SelraroExceptionToJSON.JSONExceptionHandler(ex, getClass());
        }
        return null;
    }    

    private void writeSecretsFile(String path, JSONObject data) {
        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path)));
            // The whole JSON text is RSA-encrypted as one string and written as a single line,
            // matching loadCreds, which reads one line.
            String encryptedString = RSAUtil.RSAEncypt(data.toString(), publicKey_base64);
            bw.write(encryptedString);
            bw.close();

            System.out.println("Saved secrets file: " + path);
        } catch(Exception ex) {
            SelraroExceptionToJSON.JSONExceptionHandler(ex, getClass());
        }
    }

    private JSONObject loadCreds(String path) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            String cypted_data = br.readLine();
            String json_string = RSAUtil.RSADecypt(cypted_data, privateKey_base64);
            JSONObject jo = new JSONObject(json_string);
            br.close();
            System.out.println("Loaded secrets file: " + path);
            return jo;
        } catch (Exception ex) {
            SelraroExceptionToJSON.JSONExceptionHandler(ex, getClass());
        }
        return null;
    }

    /**
     * The AES output is turned into a hex string. decyrpt reverses this with hexToString before
     * decrypting, so the two round-trip only while the same key and IV are held.
     */
    public String encyrpt(String msg_str) {
        return AES.stringToHexString(AES.encryptHexKey(current_key, current_iv, msg_str));
    }

    public String decyrpt(String encyped_msg_str) {
        return AES.decryptHexKey(current_key, current_iv, AES.hexToString(encyped_msg_str));
    }

    public static void main(String[] args) {
        try {

            AESBackend obj = AESBackend.getInstance();
            System.out.println("AES KEY: " + obj.getCurrent_Key());
            System.out.println("AES IV: " + obj.getCurrent_IV());
            


            String txt = "this is a test";
            String e1 = obj.encyrpt(txt);
            String d1 = obj.decyrpt(e1);

            System.out.println("TXT 1: " + txt);
            System.out.println("e1: " + e1);
            System.out.println("d1: " + d1);

        } catch (Exception ex) {
            SelraroExceptionToJSON.JSONExceptionHandler(ex, AESBackend.class);
        }
    }

    /**
     * @return the current_key
     */
    public String getCurrent_Key() {
        return current_key;
    }

    /**
     * @return the current_iv
     */
    public String getCurrent_IV() {
        return current_iv;
    }
}
