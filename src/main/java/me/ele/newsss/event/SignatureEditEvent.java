/*
 * Holds the new signature after a successful edit, set by the sender and read with getSignature.
 */
package me.ele.newsss.event;

/**
 * 签名修改成功事件
 */
public class SignatureEditEvent {

    private String signature;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
