package com.tencent.wns.account.db;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;

import java.util.HashMap;
import java.util.List;

/**
 * 全局账号和A2、B2票据相关信息的存储管理
 */
public abstract class AccountStore {
    /**
     * 添加一个账号
     *
     * @param account 账号
     */

    public abstract boolean addAccount(AccountInfo account);

    /**
     * 删除一个账号
     *
     * @param uin 账号的uin
     */
    public abstract boolean removeAccount(String uin);

    /**
     * 取得全局所有存储的帐号
     *
     * @return 返回的帐号列表
     */

    public abstract List<AccountInfo> getAccounts();

    /**
     * 取得帐号信息
     *
     * @param uin 帐号的uin
     */
    public abstract AccountInfo getAccount(String uin);

    /**
     * 清空全局账号
     */
    public abstract void clear();

    /**
     * 保存与账号相关的A2票据
     */
    public abstract boolean saveA2Ticket(String uin, A2Ticket a2);

    /**
     * 获得与账号相关的A2票据
     *
     * @param uin 账号
     */
    public abstract A2Ticket getA2Ticket(String uin);

    /**
     * 保存与账号相关的B2票据
     */
    public abstract boolean saveB2Ticket(String uin, B2Ticket b2Ticket, int mask);

    /**
     * 获得与账号相关的指定mask的B2票据
     *
     * @param uin  账号
     * @param mask B2票据的mask类型
     */
    public abstract B2Ticket getB2Ticket(String uin, int mask);

    /**
     * 是否是有效的B2Ticket
     */
    public abstract boolean isB2TicketValid(String uin, int mask);

    /**
     * 获得所有已经存储的A2票据
     */
    public abstract HashMap<String, A2Ticket> getA2Tickets();

    /**
     * 移除特定的A2票据
     */
    public abstract boolean removeA2Ticket(String uin);

    /**
     * 保存账号和票据信息
     */
    public abstract void save();

    /**
     * Whether an account is stored for this uin. DefaultAccountStore returns false for any uin, so
     * a false answer from that store says nothing about AccountManager.
     */
    public abstract boolean hasAccount(String uin);

}
