// Stand-in for the ads SDK's rewarded video ad listener.
package d.h.b.e.a.t;

import d.h.b.e.h.a.oe;

public interface c_2 {

    /** The ad was loaded. */
    void M();

    /** The user earned this reward. */
    void a(oe rewardItem);

    /** The ad was opened. */
    void I();

    /** The video started. */
    void J();

    /** The ad was closed. */
    void G();

    /** The video completed. */
    void m();

    /** The user left the application from the ad. */
    void n();

    /** The load failed with this error code. */
    void b(int errorCode);
}
