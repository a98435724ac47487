// Stand-in for the Play billing client's setup listener (BillingClientStateListener).
package d.b.a.a;

public interface o {
    void a(q result);
}
