package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * REPLACEMENT for Cloud Firestore (see FirebaseFirestore): one document. An object is stored
 * through its getters, getName() as the field "name".
 */
public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    private File file() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firestore/" + path + ".json");
    }

    public Task<DocumentSnapshot> get() {
        try {
            return Tasks.forResult(new DocumentSnapshot(read()));
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> set(Object data) {
        try {
            write(data instanceof Map ? new JSONObject((Map<?, ?>) data) : fields(data));
            return Tasks.forResult(null);
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Changes one field of a document that exists.
     */
    public Task<Void> update(String field, Object value) {
        try {
            Map<String, Object> data = read();
            if (data == null) {
                // Firebase fails this with a FirebaseFirestoreException of code NOT_FOUND, not an
                // IllegalStateException.
                return Tasks.forException(new IllegalStateException("NOT_FOUND: No document to update: " + path));
            }
            // The field name is stored as one key here, while Firebase reads dots in it as a path
            // into nested maps.
            data.put(field, value);
            write(new JSONObject(data));
            return Tasks.forResult(null);
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    private Map<String, Object> read() throws IOException, JSONException {
        if (!file().exists()) {
            return null;
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8));
        Map<String, Object> data = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, json.get(key));
        }
        return data;
    }

    private void write(JSONObject json) throws IOException {
        file().getParentFile().mkdirs();
        Files.write(file().toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject fields(Object data) throws ReflectiveOperationException, JSONException {
        JSONObject json = new JSONObject();
        for (Method getter : data.getClass().getMethods()) {
            String name = getter.getName();
            // Only get-prefixed getters are read. Firebase's mapper also takes is-prefixed boolean
            // getters and public fields, and it honours annotations such as Exclude.
            if (name.startsWith("get") && name.length() > 3 && getter.getParameterCount() == 0 && getter.getDeclaringClass() != Object.class) {
                json.put(name.substring(3, 4).toLowerCase(Locale.ROOT) + name.substring(4), getter.invoke(data));
            }
        }
        return json;
    }
}
