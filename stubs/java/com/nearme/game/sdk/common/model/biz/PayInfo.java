package com.nearme.game.sdk.common.model.biz;

/**
 * Stand-in of the OPPO game-centre SDK (see GameCenterSDK): one order to pay.
 */
public class PayInfo {
    private final String order;
    private final String attach;
    private final int amount;
    private String productDesc;
    private String productName;
    private String callbackUrl;
    private boolean showCpSmsChannel;
    private boolean useCachedChannel;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public String getOrder() {
        return order;
    }

    public int getAmount() {
        return amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setShowCpSmsChannel(boolean showCpSmsChannel) {
        this.showCpSmsChannel = showCpSmsChannel;
    }

    public void setUseCachedChannel(boolean useCachedChannel) {
        this.useCachedChannel = useCachedChannel;
    }
}
