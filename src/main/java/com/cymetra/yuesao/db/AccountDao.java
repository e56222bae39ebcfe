/*
 * Specializes CommonDao for Account; addAll inserts a list by calling add once per element, in
 * list order.
 */
package com.cymetra.yuesao.db;

import android.content.Context;

import com.cymetra.yuesao.bean.Account;

import java.util.List;

public class AccountDao extends CommonDao<Account> {
    public AccountDao(Context context) {
        super(context, Account.class);
    }

    public void addAll(List<Account> accountList) {
        for (Account account : accountList) {
            add(account);
        }
    }
}
