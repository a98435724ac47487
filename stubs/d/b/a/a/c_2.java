// Stand-in for the Play billing client's broadcast manager: its receiver hands purchase update broadcasts to the listener.
package d.b.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class c_2 {
    public final Context a;
    public final b_2 b;

    public c_2(Context context, t listener) {
        a = context;
        b = new b_2(listener);
    }

    public t a() {
        return b.a;
    }

    public class b_2 extends BroadcastReceiver {
        public final t a;
        /** Whether the receiver is registered. */
        public boolean b;

        public b_2(t listener) {
            a = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            q.b_2 builder = q.a();
            builder.a = d.b.a.b.a_2.b(extras, "BillingBroadcastManager");
            builder.b = d.b.a.b.a_2.a(extras, "BillingBroadcastManager");
            a.a(builder.a(), d.b.a.b.a_2.a(extras));
        }
    }
}
