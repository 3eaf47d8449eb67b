// Part of the stand-in for firebase-database (not served): the in-process store behind FirebaseDatabase.
// One tree per process. Nodes are immutable once stored (a write copies the maps along its path), so a
// DataSnapshot just holds a node. Inner nodes are TreeMaps in Firebase key order; leaves are String, Long,
// Double or Boolean; an empty map is never stored. Listener callbacks are posted to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class Tree {

    private Tree() {
    }

    /** Keys that are 32-bit integers come first, in numeric order; then the others, as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                int c = ia.compareTo(ib);
                return c != 0 ? c : a.compareTo(b);
            }
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String s) {
        if (!s.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long v = Long.parseLong(s);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    private static final Object LOCK = new Object();
    private static Object root; // guarded by LOCK

    /** A child listener at a location, with the query's filter. */
    static final class Registration {
        final Query query;
        final ChildEventListener listener;

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private static final List<Registration> registrations = new CopyOnWriteArrayList<>();

    // ---------------------------------------------------------------- paths

    static List<String> append(List<String> path, String relative) {
        List<String> out = new ArrayList<>(path);
        out.addAll(split(relative));
        return Collections.unmodifiableList(out);
    }

    static List<String> split(String relative) {
        if (relative == null) throw new IllegalArgumentException("null path");
        List<String> out = new ArrayList<>();
        for (String part : relative.split("/")) {
            if (!part.isEmpty()) out.add(part);
        }
        return out;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A copy of node with value (already in tree form, or null to delete) at path. */
    private static Object with(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) node;
            copy.putAll(map);
        }
        String key = path.get(index);
        Object child = with(copy.get(key), path, index + 1, value);
        if (child == null) copy.remove(key); else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    // ---------------------------------------------------------------- writes and reads

    /** Writes each value (plain Java, converted here) at its path, all at once, then tells listeners. */
    static void write(Map<List<String>, Object> values) {
        synchronized (LOCK) {
            Object before = root;
            Object after = root;
            for (Map.Entry<List<String>, Object> e : values.entrySet()) {
                after = with(after, e.getKey(), 0, toTree(e.getValue()));
            }
            root = after;
            for (Registration r : registrations) {
                dispatchChanges(r, before, after);
            }
        }
    }

    static Object read(List<String> path) {
        synchronized (LOCK) {
            return get(root, path);
        }
    }

    /** The children of the query's location that pass its filter, in key order (null if none). */
    static TreeMap<String, Object> children(Query query, Object rootNode) {
        Object node = get(rootNode, query.path);
        if (!(node instanceof Map)) return null;
        // Children keep key order even under orderByChild; Firebase sorts a query's children by
        // that child's value, then by key, which differs when no equalTo narrows them to one
        // value.
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) node;
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (query.orderByChild != null && query.hasEqualTo
                    && !Objects.equals(get(e.getValue(), split(query.orderByChild)), query.equalTo)) {
                continue;
            }
            out.put(e.getKey(), e.getValue());
        }
        return out.isEmpty() ? null : out;
    }

    /** What a single-value listener on the query sees now. */
    static DataSnapshot snapshot(Query query) {
        synchronized (LOCK) {
            String key = query.path.isEmpty() ? null : query.path.get(query.path.size() - 1);
            if (query.orderByChild == null) return new DataSnapshot(key, get(root, query.path));
            return new DataSnapshot(key, children(query, root));
        }
    }

    // ---------------------------------------------------------------- listeners

    static void addChildListener(Query query, ChildEventListener listener) {
        synchronized (LOCK) {
            Registration r = new Registration(query, listener);
            registrations.add(r);
            TreeMap<String, Object> now = children(query, root);
            if (now == null) return;
            String previous = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                post(r, 0, new DataSnapshot(e.getKey(), e.getValue()), previous);
                previous = e.getKey();
            }
        }
    }

    static void removeChildListener(List<String> path, ChildEventListener listener) {
        for (Registration r : registrations) {
            if (r.listener == listener && r.query.path.equals(path)) registrations.remove(r);
        }
    }

    /**
     * Only added, changed and removed events come out; Firebase also raises onChildMoved when a
     * child's place in the query order changes, and onCancelled when a read is denied, and neither
     * is ever called here.
     */
    private static void dispatchChanges(Registration r, Object before, Object after) {
        TreeMap<String, Object> old = children(r.query, before);
        TreeMap<String, Object> now = children(r.query, after);
        if (old == null) old = new TreeMap<>(KEY_ORDER);
        if (now == null) now = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!now.containsKey(e.getKey())) post(r, 2, new DataSnapshot(e.getKey(), e.getValue()), null);
        }
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            Object was = old.get(e.getKey());
            if (was == null) {
                post(r, 0, new DataSnapshot(e.getKey(), e.getValue()), previous);
            } else if (!was.equals(e.getValue())) {
                post(r, 1, new DataSnapshot(e.getKey(), e.getValue()), previous);
            }
            previous = e.getKey();
        }
    }

    /** kind: 0 added, 1 changed, 2 removed. Dropped if the listener is removed before it runs. */
    private static void post(final Registration r, final int kind, final DataSnapshot snapshot, final String previous) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (!registrations.contains(r)) return;
                if (kind == 0) r.listener.onChildAdded(snapshot, previous);
                else if (kind == 1) r.listener.onChildChanged(snapshot, previous);
                else r.listener.onChildRemoved(snapshot);
            }
        });
    }

    static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ---------------------------------------------------------------- push keys

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime = -1;
    private static final int[] lastRandom = new int[12];

    /** 8 characters of time (ms) then 12 random ones; within one ms the random part counts up. */
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            int i = lastRandom.length - 1;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) lastRandom[i]++; else now++;
        } else {
            for (int i = 0; i < lastRandom.length; i++) lastRandom[i] = RANDOM.nextInt(64);
        }
        lastPushTime = now;
        char[] key = new char[20];
        long t = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (t % 64));
            t /= 64;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(key);
    }

    // ---------------------------------------------------------------- Java values to tree form

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long) return ((Number) value).longValue();
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                put(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            // An object: its getters (getFrom gives "from", isX gives "x").
            for (Method m : value.getClass().getMethods()) {
                String name = getterProperty(m);
                if (name != null) put(map, name, invoke(m, value));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(TreeMap<String, Object> map, String key, Object value) {
        Object child = toTree(value);
        if (child != null) map.put(key, child);
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String n = m.getName();
        Class<?> r = m.getReturnType();
        if (n.startsWith("get") && n.length() > 3 && r != void.class) return decapitalize(n.substring(3));
        if (n.startsWith("is") && n.length() > 2 && (r == boolean.class || r == Boolean.class)) {
            return decapitalize(n.substring(2));
        }
        return null;
    }

    private static String setterProperty(Method m) {
        String n = m.getName();
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1
                || !n.startsWith("set") || n.length() <= 3) {
            return null;
        }
        return decapitalize(n.substring(3));
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static Object invoke(Method m, Object target, Object... args) {
        try {
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call " + m, e);
        }
    }

    // ---------------------------------------------------------------- tree form to Java values

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object node, Class<T> type) {
        return (T) convert(node, type);
    }

    private static Object convert(Object node, Class<?> type) {
        if (node == null) {
            if (type.isPrimitive()) throw new IllegalStateException("No value for a " + type);
            return null;
        }
        if (type == Object.class) return plain(node);
        if (type == String.class) {
            if (node instanceof String) return node;
            throw new IllegalStateException("Failed to convert a " + node.getClass().getName() + " to String");
        }
        if (type == boolean.class || type == Boolean.class) {
            if (node instanceof Boolean) return node;
            throw new IllegalStateException("Failed to convert a " + node.getClass().getName() + " to boolean");
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            if (!(node instanceof Number)) {
                throw new IllegalStateException("Failed to convert a " + node.getClass().getName() + " to " + type);
            }
            Number n = (Number) node;
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == long.class || type == Long.class) return n.longValue();
            // intValue wraps a Long outside the 32-bit range without error; Firebase throws for
            // such a value.
            if (type == int.class || type == Integer.class) return n.intValue();
            throw new IllegalStateException("Unsupported number type " + type);
        }
        if (Map.class.isAssignableFrom(type)) {
            if (!(node instanceof Map)) throw new IllegalStateException("Failed to convert a leaf to Map");
            return plain(node);
        }
        if (!(node instanceof Map)) {
            throw new IllegalStateException("Failed to convert a " + node.getClass().getName() + " to " + type.getName());
        }
        // An object: no-argument constructor, then the setter of each stored property; others are
        // ignored, as Firebase does (it only logs a warning).
        Object obj;
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            obj = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a no-argument constructor", e);
        }
        Map<String, Method> setters = new HashMap<>();
        // Only setters are used; Firebase also fills matching public fields.
        for (Method m : type.getMethods()) {
            String name = setterProperty(m);
            if (name != null) setters.put(name, m);
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            String key = (String) e.getKey();
            Method setter = setters.get(key);
            if (setter != null) invoke(setter, obj, convert(e.getValue(), setter.getParameterTypes()[0]));
        }
        return obj;
    }

    /** A mutable copy: maps become HashMaps, leaves stay as they are. */
    private static Object plain(Object node) {
        // Every map comes back as a HashMap; Firebase's getValue() returns a List for a node whose
        // keys read as array indices.
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.put((String) e.getKey(), plain(e.getValue()));
        return out;
    }
}
