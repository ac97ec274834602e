package us.selraro.restictray.resticbackend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import us.selraro.restictray.ResticTrayDefaults;

class AESBackendTest {

    @BeforeAll
    static void makeHome() {
        new File(ResticTrayDefaults.DEFAULT_HOME_PATH).mkdirs();
    }

    @Test
    void encryptedTextRoundTripsOnOneLine() {
        AESBackend aes = AESBackend.getInstance();
        String text = "line one\nline two, ünïcödé and {\"json\": true}";
        String encrypted = aes.encyrpt(text);
        assertFalse(encrypted.contains("\n"));
        assertNotEquals(text, encrypted);
        assertEquals(text, aes.decyrpt(encrypted));
    }

    @Test
    void savedProfileIsReadBackAfterARestart() throws Exception {
        String path = ResticTrayDefaults.DEFAULT_HOME_PATH + "aes-test-profile";
        ResticProfile saved = new ResticProfile();
        saved.setRestic_password("pa:ss@word");
        saved.setRestic_server("backup.example:8000");
        saved.addExcludeDir("/tmp/cache");
        saved.saveProfiletoFile(path);
        assertFalse(Files.readString(Path.of(path)).contains("backup.example"));

        // a new backend reads the secrets file, as after a restart
        Constructor<AESBackend> ctor = AESBackend.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        AESBackend restarted = ctor.newInstance();
        Field instance = AESBackend.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, restarted);

        ResticProfile loaded = ResticProfile.loadProfilefromFile(path);
        assertEquals(saved.toJSON().toString(), loaded.toJSON().toString());
    }
}
