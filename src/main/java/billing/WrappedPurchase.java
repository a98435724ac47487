package billing;

import d.b.a.a.s;

import org.json.JSONException;

/**
 * Wraps a purchase and lets g() be forced by overrideActive while every other call goes to the
 * delegate.
 */
public class WrappedPurchase extends s {
    public s delegate;

    public Boolean overrideActive;

    public WrappedPurchase(s purchase, Boolean active) throws JSONException {
        // The superclass is built from an empty JSON object; the wrapper never reads it, all data
        // comes from delegate.
        super("{}", "");
        delegate = purchase;
        overrideActive = active;
    }

    @Override
    public String a() {
        return delegate.a();
    }

    @Override
    public String b() {
        return delegate.b();
    }

    @Override
    public int c() {
        return delegate.c();
    }

    @Override
    public String d() {
        return delegate.d();
    }

    @Override
    public String e() {
        return delegate.e();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash code come from the delegate, so a wrapper equals what its delegate
        // equals.
        return delegate.equals(obj);
    }

    @Override
    public String f() {
        return delegate.f();
    }

    @Override
    public boolean g() {
        // Null override means no override: the delegate's own value is used.
        if (overrideActive == null) {
            return delegate.g();
        }
        return overrideActive;
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
