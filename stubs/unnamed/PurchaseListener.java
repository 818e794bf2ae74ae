// Stand-in for the SMS-billing library's purchase callback, which cannot be had.
package unnamed;

public interface PurchaseListener {
    void onPurchaseResult(boolean paid);
}
