/*
 * Purchase subclass that reads through to a held delegate so that OrderConfirmCallback can force
 * the acknowledged flag after a confirmed order.
 */
package billing;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

/**
 * Wraps a purchase and lets isAcknowledged() be forced by overrideActive while every other call
 * goes to the delegate.
 */
public class WrappedPurchase extends Purchase {
    public Purchase delegate;

    /**
     * null keeps the delegate's answer; true or false replaces it in isAcknowledged.
     */
    public Boolean overrideActive;

    public WrappedPurchase(Purchase purchase, Boolean active) throws JSONException {
        // The superclass is built from "{}", which is why the constructor declares JSONException;
        // the overridden getters never read that superclass state.
        super("{}", "");
        delegate = purchase;
        overrideActive = active;
    }

    @Override
    public String getOrderId() {
        return delegate.getOrderId();
    }

    @Override
    public String getOriginalJson() {
        return delegate.getOriginalJson();
    }

    @Override
    public int getPurchaseState() {
        return delegate.getPurchaseState();
    }

    @Override
    public String getPurchaseToken() {
        return delegate.getPurchaseToken();
    }

    @Override
    public String getSignature() {
        return delegate.getSignature();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash come from the delegate, so the wrapper hashes the same as the purchase
        // it wraps.
        return delegate.equals(obj);
    }

    @Override
    public String getSku() {
        return delegate.getSku();
    }

    @Override
    public boolean isAcknowledged() {
        if (overrideActive == null) {
            return delegate.isAcknowledged();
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
