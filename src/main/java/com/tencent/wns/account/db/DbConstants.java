/*
 * Holds the table names, column names and SQL type words that AccountDbHelper joins into its
 * CREATE and ALTER statements; the nested column classes are package-private, so only code in this
 * package can use them.
 */
package com.tencent.wns.account.db;

public class DbConstants {

    /**
     * Used as the autoincrement primary key column in all four tables.
     */
    public static final String ID_COLUMN = "_id";

    public static final String INTEGER_TYPE = "INTEGER";

    /**
     * 用户信息表
     */
    public static final String USER_INFO_TABLE = "UserInfo";

    /**
     * 登录相关信息
     */
    public static final String LOGIN_INFO_TABLE = "LoginInfo";

    /**
     * ip，端口的存储
     */
    public static final String IP_INFO_TABLE = "IpInfo";

    /**
     * A2票据相关的存储
     */
    public static final String A2_TICKETS_TABLE = "A2Tickets";

    /**
     * These strings are the column names stored in existing database files; because the create
     * statements run with IF NOT EXISTS, renaming a constant here does not rename the column on
     * disk, and the old column stays under its former name.
     */
    static final class UserInfoColumns {
        public static final String ACCOUNT = "account";
        public static final String UIN = "uin";
        public static final String LOGIN_TYPE = "loginType";
        public static final String SIG = "sig";
        public static final String SKEY = "skey";
        public static final String AGE = "age";
        public static final String FACE_ID = "faceId";
        public static final String GENDER = "gender";
        public static final String LOGIN_TIME = "longinTime";
        public static final String NICK_NAME = "nickName";
        public static final String UID = "uid";
        public static final String LOCAL_LOGIN_TYPE = "local_loginType";
        public static final String REGISTER = "REGISTER";
        public static final String COUNTRY = "COUNTRY";
        public static final String PROVINCE = "PROVINCE";
        public static final String CITY = "CITY";
        public static final String LOGO = "LOGO";
        public static final String CLOSED = "CLOSED";
        public static final String OPEN_ID = "OPEN_ID";
    }

    /**
     * Column names of the IpInfo table; createIpInfoTable declares ip as BLOB and the other three
     * as INTEGER.
     */
    static final class IpInfoColumns {
        public static final String IP = "ip";
        public static final String PORT = "port";
        public static final String TYPE = "type";
        public static final String MCCMNC = "mccmnc";
    }

    static final class LoginInfoColumns {
        public static final String ACCOUNT = "account";
        public static final String UID = "UID";
        public static final String B2_KEY = "B2_KEY";
        public static final String GTKEY_B2 = "GTKEY_B2";
        public static final String VERSION = "VERSION";
        public static final String A2_HASH = "A2Hash";
        public static final String LOGIN_TYPE = "LOGIN_TYPE";

        /**
         * Type words for LoginInfo only, used both by createLoginInfoTable and by the ALTER steps
         * in onUpgrade, so a change here affects new and migrated files alike.
         */
        public static final String TEXT_TYPE = "TEXT";
        public static final String UID_TYPE = "BLOB";
        public static final String B2_KEY_TYPE = "BLOB";
        public static final String GTKEY_TYPE = "BLOB";
        /**
         * Defined through INTEGER_TYPE so that all three integer columns follow that one constant.
         */
        public static final String VERSION_TYPE = INTEGER_TYPE;
        public static final String A2_HASH_TYPE = INTEGER_TYPE;
        public static final String LOGIN_TYPE_TYPE = INTEGER_TYPE;
    }

    /**
     * Column names of the A2Tickets table; account and skey repeat the UserInfoColumns names but
     * belong to a different table.
     */
    static final class A2TicketColumns {
        public static final String ACCOUNT = "account";
        public static final String A2_TICKET = "a2";
        public static final String SKEY = "skey";
        public static final String VKEY = "vkey";
        public static final String OPEN_ID = "openid";
        public static final String VERSION = "version";
        public static final String OPEN_KEY = "openkey";
    }
}
