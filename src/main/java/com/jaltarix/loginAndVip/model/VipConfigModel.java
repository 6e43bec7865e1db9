package com.jaltarix.loginAndVip.model;

import java.util.List;

/**
 * The server's answer to the VIP price query: a code and the plans.
 */
public class VipConfigModel {

    private int code;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
