// Stand-in for the Branch link attribution SDK's setup: makes the one instance for the app.
package f.a.b;

import android.content.Context;

public class e_2 {
    public static Branch a(Context context) {
        if (Branch.instance == null) {
            Branch.instance = new Branch();
        }
        return Branch.instance;
    }
}
