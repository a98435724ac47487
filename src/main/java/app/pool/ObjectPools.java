package app.pool;

import android.util.Log;

import androidx.core.util.Pools;
import androidx.core.util.Pools.Pool;

import java.util.List;

/**
 * Utility classes for creating pools.
 */
public final class ObjectPools {
    /**
     * Shared resetter that leaves released objects untouched; the unchecked casts in this file
     * reuse it for any element type.
     */
    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // do nothing
        }
    };

    /**
     * An interface to mark classes whose pool state is tracked when they are acquired from and
     * released to a pool.
     */
    public interface Poolable {
        /**
         * Acquire and release cast the returned state to PoolState.DefaultPoolState, so an
         * implementation returning any other PoolState fails with ClassCastException there.
         */
        PoolState getPoolState();
    }

    /**
     * An interface to be notified about object creation for pool.
     *
     * @param <T> Type of the object.
     */
    public interface Factory<T> {
        /**
         * Called when a new instance is needed.
         */
        T create();
    }

    /**
     * An interface to be notified about object reset before it is returned to a pool.
     *
     * @param <T> Type of the object.
     */
    public interface Resetter<T> {
        /**
         * Called before an object is returned to a pool.
         */
        void reset(T object);
    }

    /**
     * Creates a new pool with given size and factory.
     *
     * @param maxSize The maximum number of elements in the pool.
     * @param factory The factory which creates the new object.
     * @see Factory
     */
    public static <T extends Poolable> Pool<T> createPool(int maxSize, Factory<T> factory) {
        // Poolable objects get no reset on release, so any state they hold carries over to the
        // next acquire.
        return wrapPool(new Pools.SimplePool<T>(maxSize), factory,
                (Resetter<T>) (Resetter<?>) NO_OP_RESETTER);
    }

    /**
     * Wraps the given pool and uses the provided {@code factory} when {@link Pool#acquire()} is
     * called when the pool is empty and uses the provided {@code resetter} when objects are
     * returned to the pool.
     *
     * @param pool The pool to wrap.
     * @param factory The factory which creates the new object.
     * @param resetter The resetter to clear the object's state.
     * @see Factory
     * @see Resetter
     */
    public static <T> Pool<T> wrapPool(
            Pool<T> pool,
            Factory<T> factory,
            Resetter<T> resetter
    ) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    /**
     * Adds on-demand creation and reset-on-release to any pool; the wrapped pool still decides
     * capacity.
     */
    public static final class FactoryPool<T> implements Pool<T> {
        public final Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // An empty inner pool returns null, which is what triggers creation below.
            T result = pool.acquire();

            if (result == null) {
                // The created object is never checked for null; a factory returning null makes the
                // getClass call below throw when verbose logging is enabled, and is otherwise
                // handed to the caller.
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v(
                            "FactoryPools",
                            "Created new " + result.getClass());
                }
            }

            // Marking happens for both reused and freshly created objects, so a new Poolable
            // starts out of the pool.
            if (result instanceof Poolable) {
                ((PoolState.DefaultPoolState) ((Poolable) result).getPoolState()).inPool = false;
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The object is marked as in the pool before reset and before the inner pool answers,
            // so it stays marked even when release returns false because the pool is full.
            if (instance instanceof Poolable) {
                ((PoolState.DefaultPoolState) ((Poolable) instance).getPoolState()).inPool = true;
            }
            resetter.reset(instance);
            // False means the inner pool rejected the object; it is then simply dropped.
            return pool.release(instance);
        }
    }

    /**
     * Each call builds a separate pool holding at most 20 idle lists.
     */
    public static <T> Pool<List<T>> createListPool() {
        return wrapPool(new Pools.SimplePool<List<T>>(20), new ListFactory<T>(), new ListResetter<T>());
    }
}
