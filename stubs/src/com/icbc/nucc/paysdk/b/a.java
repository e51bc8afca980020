// Stand-in for the payment SDK's payment-response holder (com.icbc.nucc.paysdk.b.a): transaction
// code, transaction message and order number, as PaySdkResultHandler fills them from an "onResp"
// intent.
package com.icbc.nucc.paysdk.b;

public class a {

    private String tranCode;
    private String tranMsg;
    private String orderNo;

    /** Sets the transaction code. */
    public void a(String tranCode) {
        this.tranCode = tranCode;
    }

    /** The transaction code. */
    public String a() {
        return tranCode;
    }

    /** Sets the transaction message. */
    public void b(String tranMsg) {
        this.tranMsg = tranMsg;
    }

    /** The transaction message. */
    public String b() {
        return tranMsg;
    }

    /** Sets the order number. */
    public void c(String orderNo) {
        this.orderNo = orderNo;
    }

    /** The order number. */
    public String c() {
        return orderNo;
    }
}
