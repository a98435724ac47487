// Stand-in for the Play billing client's acknowledge purchase response listener.
package d.b.a.a;

public interface b_2 {
    void a(q result);
}
