package com.jaltarix.account;

import com.jaltarix.loginAndVip.model.VipGoodsModel;

/**
 * The VIP level code that the server keeps for each plan.
 */
public final class VipLevels {

    private VipLevels() {
    }

    public static String getLevelCode(String planName) {
        if (VipGoodsModel.MONTH_VIP.equals(planName)) {
            return "1";
        } else if (VipGoodsModel.YEAR_VIP.equals(planName)) {
            return "2";
        } else if (VipGoodsModel.FOREVER_VIP.equals(planName)) {
            return "3";
        }
        return "0";
    }
}
