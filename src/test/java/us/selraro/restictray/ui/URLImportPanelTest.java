package us.selraro.restictray.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Field;

import javax.swing.JTextField;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class URLImportPanelTest {

    private static JSONObject importURL(String url, String key) throws Exception {
        URLImportPanel panel = new URLImportPanel();
        for (String[] field : new String[][] {{"url_field", url}, {"key_field", key}}) {
            Field f = URLImportPanel.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            ((JTextField) f.get(panel)).setText(field[1]);
        }
        return panel.toJSON();
    }

    @Test
    void fullURLGivesEveryField() throws Exception {
        JSONObject jo = importURL("rest:https://alice:s3:cr@t@backup.example:8000/alice-laptop", "repo-key");
        assertEquals("rest:https://", jo.getString("restic_proto"));
        assertEquals("alice", jo.getString("restic_username"));
        assertEquals("s3:cr@t", jo.getString("restic_password"));
        assertEquals("backup.example:8000", jo.getString("restic_server"));
        assertEquals("alice-laptop", jo.getString("restic_suffix"));
        assertEquals("repo-key", jo.getString("restic_key"));
    }

    @Test
    void urlWithoutSuffixAndEmptyKeyLeaveThoseOut() throws Exception {
        JSONObject jo = importURL("rest:https://alice:pw@backup.example:8000/", "");
        assertEquals("backup.example:8000", jo.getString("restic_server"));
        assertFalse(jo.has("restic_suffix"));
        assertFalse(jo.has("restic_key"));
    }

    @Test
    void malformedURLGivesNull() throws Exception {
        assertNull(importURL("https://backup.example:8000/alice", "k"));
        assertNull(importURL("rest:https://alice@backup.example:8000/alice", "k"));
    }
}
