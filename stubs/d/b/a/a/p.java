// Stand-in for the Play billing client's BillingFlowParams.
package d.b.a.a;

public class p {
    public u a;
    /** SKU to replace. */
    public String b;
    /** Account id. */
    public String c;
    /** VR purchase flow. */
    public boolean d;
    /** Replace-SKU proration mode. */
    public int e;
    /** Developer id. */
    public String f;

    public String a() {
        return c;
    }

    public String b() {
        return f;
    }

    public int c() {
        return e;
    }

    public boolean d() {
        return d;
    }
}
