// Part of the in-memory Cloud Firestore stand-in (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** A new object of the class, its public fields set from the fields of the same name. */
    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getConstructor().newInstance();
            for (Field field : valueType.getFields()) {
                Object value = data.get(field.getName());
                // Only int fields get a number converted here. Firestore's mapper also converts to
                // other number types and fills bean properties through setters, not only public
                // fields.
                if (value instanceof Number && field.getType() == int.class) {
                    value = ((Number) value).intValue();
                }
                if (value != null) {
                    field.set(object, value);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not map the document onto " + valueType, e);
        }
    }
}
