/*
 * Wallet details: total, withdrawn and balance amounts as strings, plus one page of transaction
 * records, each with a type code, an amount and a timestamp string, and its paging state.
 */
package com.priratra.xiangmei.eat.entity.expert;

import com.priratra.xiangmei.eat.entity.PageConfig;

import java.util.List;

/**
 * 钱包详情
 */
public class WalletData {
    public String money_count;
    public String money_withdraw;
    public String money_balance;
    public List<WallteList> list;
    public PageConfig page_config;

    public static class WallteList {
        public String f_type; //1：正收入   2：提现中   3：已提现   4：负收入
        public String money;
        public String add_time;  //unix格式的时间戳
    }
}
