// Stand-in for the Branch link attribution SDK's error: its message.
package f.a.b;

public class BranchError {
    public String a;
}
