/*
 * Supplies the activity result contract used to start a payment action.
 */
package com.dalrivio.publik.listener;

import androidx.activity.result.contract.ActivityResultContract;

public interface PaymentCallBack {
    ActivityResultContract onActionPayment();
}
