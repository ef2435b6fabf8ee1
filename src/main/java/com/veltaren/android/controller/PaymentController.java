/*
 * Lets injected callers consume a store purchase, turning a refusal from BillingService into an
 * IllegalStateException.
 */
package com.veltaren.android.controller;

import javax.inject.Inject;

import store.BillingService;

public class PaymentController {

    @Inject
    public PaymentController() {
    }

    /** Consumes the store purchase so that it can be bought again; throws when the store refuses. */
    public void consume(String transactionId, String paymentMethodId) {
        if (!BillingService.consume(transactionId, paymentMethodId)) {
            throw new IllegalStateException("The store refused to consume purchase " + transactionId);
        }
    }
}
