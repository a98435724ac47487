// Stand-in for the Play billing client's BillingClient: readiness and the purchases query.
package d.b.a.a;

public abstract class d_2 {
    /** Whether the client is connected to the billing service. */
    public abstract boolean a();

    /** Purchases of a SKU type ("inapp" or "subs"). */
    public abstract s.a_2 a(String skuType);
}
