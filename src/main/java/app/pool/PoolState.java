package app.pool;

/**
 * Pool state of a Poolable object.
 */
public abstract class PoolState {

    /**
     * Keeps whether the object currently sits in a pool; FactoryPool sets it on acquire and
     * release.
     */
    public static class DefaultPoolState extends PoolState {
        /**
         * False while handed out; true from release until the next acquire.
         */
        public boolean inPool;
    }
}
