// Stand-in for the Play billing client's purchases updated listener.
package d.b.a.a;

import java.util.List;

public interface t {
    void a(q result, List<s> purchases);
}
