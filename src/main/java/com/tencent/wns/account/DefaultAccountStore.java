/*
 * Adapts the AccountStore contract to the AccountManager singleton, which supplies A2 tickets, B2
 * tickets and the account list on each call, so this class holds no state of its own. The
 * remaining operations do not touch AccountManager; their results come only from the bodies below.
 */
package com.tencent.wns.account;

import com.tencent.wns.account.db.AccountStore;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;

import java.util.HashMap;
import java.util.List;

public class DefaultAccountStore extends AccountStore {

    /**
     * Looked up on every call, so a ticket replaced inside AccountManager is seen by the next
     * caller without any refresh step here.
     */
    @Override
    public A2Ticket getA2Ticket(String account) {
        return AccountManager.getInstance().getA2Ticket(account);
    }

    @Override
    public B2Ticket getB2Ticket(String account, int mask) {
        return AccountManager.getInstance().getB2Ticket(account);
    }

    @Override
    public List<AccountInfo> getAccounts() {
        return AccountManager.getInstance().getAccounts();
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean addAccount(AccountInfo info) {
        return false;
    }

    @Override
    public boolean removeAccount(String uin) {
        return false;
    }

    @Override
    public boolean saveA2Ticket(String uin, A2Ticket a2Ticket) {
        return false;
    }

    @Override
    public boolean saveB2Ticket(String uin, B2Ticket b2Ticket, int mask) {
        return false;
    }

    @Override
    public boolean isB2TicketValid(String uin, int mask) {
        return false;
    }

    @Override
    public HashMap<String, A2Ticket> getA2Tickets() {
        return null;
    }

    @Override
    public boolean removeA2Ticket(String uin) {
        return false;
    }

    @Override
    public AccountInfo getAccount(String uin) {
        return null;
    }

    @Override
    public void save() {

    }

    @Override
    public boolean hasAccount(String uin) {

        return false;
    }
}
