// Part of the in-memory Cloud Firestore stand-in (see FirebaseFirestore): filters, orders and
// limits the documents of one collection, and hands the result to snapshot listeners.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

public class Query {
    final FirebaseFirestore firestore;
    final String path;
    private final List<Predicate<Map<String, Object>>> filters = new ArrayList<>();
    private String orderField;
    private long limit = Long.MAX_VALUE;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, value, order -> order == 0);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, value, order -> order >= 0);
    }

    /**
     * Documents that lack the field stay in the result here, ordered as equal to all others;
     * Firestore leaves documents without an orderBy field out of the result.
     */
    public Query orderBy(String field) {
        Query query = copy();
        query.orderField = field;
        return query;
    }

    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    /**
     * Delivers a snapshot of the query's result on the main thread, then a new one after each write
     * that changes the result, until removed.
     */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges,
                                                    final EventListener<QuerySnapshot> listener) {
        // The metadataChanges argument is ignored, so INCLUDE brings no metadata-only events here,
        // unlike Firestore.
        Runnable delivery = new Runnable() {
            private List<QueryDocumentSnapshot> shown;

            @Override
            public void run() {
                List<QueryDocumentSnapshot> result = documents();
                if (shown == null || !contents(result).equals(contents(shown))) {
                    listener.onEvent(new QuerySnapshot(result, shown == null ? new ArrayList<>() : shown), null);
                    shown = result;
                }
            }
        };
        firestore.listeners.add(delivery);
        firestore.deliver(delivery);
        return () -> firestore.listeners.remove(delivery);
    }

    private static List<List<Object>> contents(List<QueryDocumentSnapshot> documents) {
        List<List<Object>> contents = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            contents.add(Arrays.asList(document.getId(), document.data));
        }
        return contents;
    }

    /**
     * Nothing here ties a range filter to the first orderBy field, which Firestore requires.
     */
    private Query where(String field, Object value, IntPredicate test) {
        Query query = copy();
        query.filters.add(document -> {
            Integer order = compare(document.get(field), value);
            return order != null && test.test(order);
        });
        return query;
    }

    private Query copy() {
        Query query = new Query(firestore, path);
        query.filters.addAll(filters);
        query.orderField = orderField;
        query.limit = limit;
        return query;
    }

    private List<QueryDocumentSnapshot> documents() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        Map<String, Map<String, Object>> stored = firestore.collections.get(path);
        if (stored == null) {
            return result;
        }
        // Without orderBy, results keep insertion order here, while Firestore orders them by
        // document id.
        for (Map.Entry<String, Map<String, Object>> document : stored.entrySet()) {
            if (filters.stream().allMatch(filter -> filter.test(document.getValue()))) {
                result.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        if (orderField != null) {
            result.sort(Comparator.comparing(document -> document.data.get(orderField), (a, b) -> {
                Integer order = compare(a, b);
                return order == null ? 0 : order;
            }));
        }
        return result.size() > limit ? result.subList(0, (int) limit) : result;
    }

    /** Numbers by value, other values of one class by their natural order; null when they differ. */
    @SuppressWarnings("unchecked")
    static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return null;
    }
}
