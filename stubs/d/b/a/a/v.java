// Stand-in for the Play billing client's SKU details response listener.
package d.b.a.a;

import java.util.List;

public interface v {
    void a(q result, List<u> skuDetails);
}
