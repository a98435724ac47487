// Stand-in for the ads SDK's rewarded video ad type (its stand-in is d.h.b.e.h.a.qe).
package d.h.b.e.a.t;

public interface b_2 {
}
