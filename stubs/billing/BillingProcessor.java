/*
 * Stand-in for an in-app billing library (none is served by Maven Central, and the store can't be
 * reached). It answers unpaid: a purchase never completes and nothing is owned, unless a test's own
 * call to setOwnedForTest says otherwise.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {
	private static final List<String> owned = new ArrayList<>();

	public interface PurchaseListener {
		void onPurchaseResult(String productId, boolean purchased);
	}

	public BillingProcessor(Context context, String licenseKey) {
	}

	public static void setOwnedForTest(List<String> productIds) {
		owned.clear();
		owned.addAll(productIds);
	}

	public void purchase(Activity activity, String productId, PurchaseListener listener) {
		boolean purchased = owned.contains(productId);
		new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(productId, purchased));
	}

	public List<String> listOwnedProducts() {
		return new ArrayList<>(owned);
	}
}
