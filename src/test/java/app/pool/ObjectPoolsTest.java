/*
 * Checks the pools that ObjectPools builds. A pool of Poolable items flips each item's inPool flag
 * on acquire and release, refuses items once it is full and makes new items when it is empty. The
 * list pool clears the lists it takes back and holds 20 of them.
 */
package app.pool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools.Pool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObjectPoolsTest {
    /**
     * The smallest possible Poolable: its state object exposes the inPool flag the pool sets.
     */
    static class Item implements ObjectPools.Poolable {
        final PoolState.DefaultPoolState state = new PoolState.DefaultPoolState();

        @Override
        public PoolState getPoolState() {
            return state;
        }
    }

    /** Acquire marks a Poolable out of the pool and release marks it in; a full pool drops the extra one. */
    @Test
    public void poolMarksStateAndDropsWhatItCannotHold() {
        Pool<Item> pool = ObjectPools.createPool(1, Item::new);
        // The pool starts empty, so both acquires build new items through the factory.
        Item a = pool.acquire(), b = pool.acquire();
        assertFalse(a.state.inPool);
        assertTrue(pool.release(a));
        assertTrue(a.state.inPool);
        // The single slot is taken by a, so b is refused and simply dropped.
        assertFalse(pool.release(b));
        assertSame(a, pool.acquire());
        assertFalse(a.state.inPool);
        // The pool is empty again after handing a back, so c is newly made and differs from a and
        // b.
        Item c = pool.acquire();
        assertNotSame(a, c);
        assertNotSame(b, c);
    }

    /** The list pool hands back released lists cleared and holds at most 20. */
    @Test
    public void listPoolClearsListsAndHolds20() {
        Pool<List<String>> pool = ObjectPools.createListPool();
        List<String> list = pool.acquire();
        list.add("x");
        assertTrue(pool.release(list));
        // The same instance comes back, and the "x" added before release is gone.
        assertSame(list, pool.acquire());
        assertTrue(list.isEmpty());
        // list is out of the pool here, so these 20 fresh lists fill it and the 21st release is
        // refused.
        for (int i = 0; i < 20; i++) {
            assertTrue(pool.release(new ArrayList<>()));
        }
        assertFalse(pool.release(list));
    }
}
