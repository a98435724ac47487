package app.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates empty lists for the list pool.
 */
public class ListFactory<T> implements ObjectPools.Factory<List<T>> {
    @Override
    public List<T> create() {
        // Each call returns a new, empty, growable list.
        return new ArrayList<T>();
    }
}
