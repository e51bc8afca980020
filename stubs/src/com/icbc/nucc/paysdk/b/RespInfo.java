// Stand-in for the payment SDK's payment-response holder: transaction
// code, transaction message and order number, as PaySdkResultHandler fills them from an "onResp"
// intent.
package com.icbc.nucc.paysdk.b;

public class RespInfo {

    private String tranCode;
    private String tranMsg;
    private String orderNo;

    /** Sets the transaction code. */
    public void setTranCode(String tranCode) {
        this.tranCode = tranCode;
    }

    /** The transaction code. */
    public String getTranCode() {
        return tranCode;
    }

    /** Sets the transaction message. */
    public void setTranMsg(String tranMsg) {
        this.tranMsg = tranMsg;
    }

    /** The transaction message. */
    public String getTranMsg() {
        return tranMsg;
    }

    /** Sets the order number. */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /** The order number. */
    public String getOrderNo() {
        return orderNo;
    }
}
