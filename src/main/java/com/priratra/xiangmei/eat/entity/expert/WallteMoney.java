/*
 * Wallet balance reply: the member's name and balance, both strings, held in a nested mem_info
 * object.
 */
package com.priratra.xiangmei.eat.entity.expert;

/**
 * 钱包总金额
 */
public class WallteMoney {

    public MemInfoEntity mem_info;

    public static class MemInfoEntity {

        public String d_name;
        public String money_balance;
    }
}
