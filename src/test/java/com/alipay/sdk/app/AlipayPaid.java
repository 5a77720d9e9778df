package com.alipay.sdk.app;

/** Test code's switch of the Alipay stand-in: paid(true) makes PayTask answer paid; reset with paid(false). */
public final class AlipayPaid {
    public static void paid(boolean paid) {
        PayTask.paid = paid;
    }
}
