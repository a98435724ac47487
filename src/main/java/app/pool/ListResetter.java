package app.pool;

import java.util.List;

/**
 * Clears a list before it goes back to the list pool.
 */
public class ListResetter<T> implements ObjectPools.Resetter<List<T>> {
    @Override
    public void reset(List<T> list) {
        // A list taken from the pool then holds no items from its last use.
        list.clear();
    }
}
