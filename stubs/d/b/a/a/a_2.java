// Stand-in for the Play billing client's AcknowledgePurchaseParams.
package d.b.a.a;

public class a_2 {
    /** Developer payload. */
    public String a;
    /** Purchase token. */
    public String b;

    public a_2(Object unused) {
    }

    public String a() {
        return b;
    }
}
