/*
 * Wraps one key string; equality and hash code follow the key alone, so instances with equal keys
 * match as map or set keys.
 */
package app.dispatch;

/**
 * The key half of a PageKey.
 */
public final class HashHelper {
    public final String key;

    public HashHelper(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HashHelper && key.equals(((HashHelper) obj).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
