// Stand-in for the ads SDK's reward item, handed to the rewarded listener.
package d.h.b.e.h.a;

public class oe {
}
