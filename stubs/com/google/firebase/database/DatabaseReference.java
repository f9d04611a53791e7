package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for a Firebase Realtime Database reference: a path in the in-memory tree of
 * FirebaseDatabase. setValue stores the value (null removes it), a single-value listener gets the
 * node as it stands.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public void setValue(Object value) {
        JsonObject node = database.root;
        String[] names = path.split("/+");
        for (int i = 1; i < names.length - 1; i++) {
            if (!(node.get(names[i]) instanceof JsonObject)) {
                if (value == null) return;
                node.add(names[i], new JsonObject());
            }
            node = node.getAsJsonObject(names[i]);
        }
        if (value == null) node.remove(names[names.length - 1]);
        else node.add(names[names.length - 1], new Gson().toJsonTree(value));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonElement node = database.root;
        for (String name : path.split("/+")) {
            if (name.isEmpty()) continue;
            node = node instanceof JsonObject ? ((JsonObject) node).get(name) : null;
        }
        listener.onDataChange(new DataSnapshot(node));
    }
}
