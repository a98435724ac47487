// Stand-in for the ads SDK's ad listener: what an ad reports on load, failure and close.
package d.h.b.e.a;

public abstract class b_2 {

    /** The ad was closed. */
    public void a() {
    }

    /** The load failed with this error code. */
    public void a(int errorCode) {
    }

    /** The ad was loaded. */
    public void d() {
    }
}
