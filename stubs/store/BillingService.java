// Stand-in for the app store's billing service, which can't be had here. It answers unpaid: a purchase
// can be consumed only after a test's own call to recordPurchase, and nothing else records one.
package store;

import java.util.HashSet;
import java.util.Set;

public class BillingService {

    private static final Set<String> purchases = new HashSet<String>();

    /** For tests only: the store now holds this purchase. */
    public static synchronized void recordPurchase(String transactionId) {
        purchases.add(transactionId);
    }

    /** Consumes a held purchase; false when the store holds none under this id. */
    public static synchronized boolean consume(String transactionId, String paymentMethodId) {
        return purchases.remove(transactionId);
    }
}
