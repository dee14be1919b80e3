/*
 * Keeps remembered logins on the device as two lists in shared preferences: "userlist" for account
 * logins and "phonelist" for phone logins. Each list is one string of fields joined by "-",
 * alternating account and password, e.g. "a-1-b-2", with the newest pair last. The writers move a
 * returning account to the end instead of duplicating it. getCurrentAccount reads the last pair of
 * "userlist", and the list getters return pairs newest first. Every field is escaped with pack
 * before joining and restored with unpack after splitting, so a stored value may itself contain
 * "-".
 */
package com.garrovio.freesdk.bean;

import android.content.Context;

import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YLUserLocalData {
    private static final String TAG = YLUserLocalData.class.getSimpleName() + ":";

    /** "-" joins the stored fields, so a "-" in a field is kept as %2D (and a "%" as %25). */
    public static String pack(String field) {
        return field.replace("%", "%25").replace("-", "%2D");
    }

    /**
     * Undoes pack in the reverse order: "%2D" first, then "%25". A packed "%252D", from a literal
     * "%2D", has no "%2D" inside it, so it safely comes back as "%2D".
     */
    public static String unpack(String field) {
        return field.replace("%2D", "-").replace("%25", "%");
    }

    /**
     * Records account/password as the newest "userlist" pair. An existing pair for the same
     * account is moved to the end with the new password, so each account appears at most once.
     */
    public static void setUserList(Context context, String account, String password) {
        String userlist = YLSPUtil.getSPString(context, "userlist");
        String users[] = userlist.split("-");
        // Only even indices hold accounts. The stored value is already packed, so it is compared
        // with pack(account) and not with the raw account.
        for (int i = 0; i < users.length; i += 2) {
            if (users[i].equals(pack(account))) {
                YLLog.i(YLUserLocalData.class, account + "|" + users[i]);
                // Shifts every later field two slots left, overwriting the matched pair, and then
                // writes the pair at the end. Example: "a-1-b-2-c-3" with (a, 9) becomes
                // [b,2,c,3,c,3] and then "b-2-c-3-a-9".
                for (int k = i; k < users.length - 2; k++) {
                    users[k] = users[k + 2];
                }
                users[users.length - 2] = pack(account);
                users[users.length - 1] = pack(password);

                userlist = "";
                for (int j = 0; j < users.length; j++) {
                    userlist+=users[j];
                    if(j<users.length - 1){
                        userlist+="-";
                    }
                }
                YLSPUtil.putSPString(context, "userlist", userlist);
                return;
            }
        }
        // With an empty store the pair is written without a leading "-". Otherwise a first empty
        // field would split into a bogus entry.
        if(userlist.equals("")){
            userlist+=pack(account)+"-"+pack(password);
        }else{
            userlist+="-"+pack(account)+"-"+pack(password);
        }
        YLSPUtil.putSPString(context, "userlist", userlist);
    }

    /**
     * Same move-to-end logic as setUserList, but under "phonelist". In the callers shown, the
     * second slot receives the server token, not a typed password.
     */
    public static void setPhoneList(Context context, String account, String password) {
        YLLog.i(YLUserLocalData.class,"传输用户信息   "+account);
        String userlist = YLSPUtil.getSPString(context, "phonelist");
        YLLog.i(YLUserLocalData.class,"保存   ");
        String users[] = userlist.split("-");
        for (int i = 0; i < users.length; i += 2) {
            if (users[i].equals(pack(account))) {
                YLLog.i(YLUserLocalData.class, account + "|" + users[i]);
                for (int k = i; k < users.length - 2; k++) {
                    users[k] = users[k + 2];
                }
                users[users.length - 2] = pack(account);
                users[users.length - 1] = pack(password);

                userlist = "";
                for (int j = 0; j < users.length; j++) {
                    userlist+=users[j];
                    if(j<users.length - 1){
                        userlist+="-";
                    }
                }
                YLSPUtil.putSPString(context, "phonelist", userlist);
                return;
            }
        }
        if(userlist.equals("")){
            userlist+=pack(account)+"-"+pack(password);
        }else{
            userlist+="-"+pack(account)+"-"+pack(password);
        }
        YLSPUtil.putSPString(context, "phonelist", userlist);
    }

    /**
     * Returns {account, password} of the last pair, i.e. the most recently saved account login, or
     * null when nothing is stored.
     */
    public static String[] getCurrentAccount(Context context) {
        String userlist = YLSPUtil.getSPString(context, "userlist");
        if(userlist == null || userlist.equals("")){
            return null;
        }
        String users[] = userlist.split("-");
        return new String[]{unpack(users[users.length - 2]), unpack(users[users.length - 1])};
    }

    /**
     * Replaces only the account of the newest pair and keeps its password. Example: "a-1-b-2" with
     * "c" becomes "a-1-c-2".
     */
    public static void changeUserlist(Context context, String account) {
        String userlist = YLSPUtil.getSPString(context, "userlist");
        String users[] = userlist.split("-");
        users[users.length-2] = pack(account);

        userlist="";
        for (int j = 0; j < users.length; j++) {
            userlist+=users[j];
            if(j<users.length - 1){
                userlist+="-";
            }
        }
        YLSPUtil.putSPString(context, "userlist", userlist);

    }
    /**
     * Builds one map per stored pair with keys "account" and "password", unpacked. It returns null
     * rather than an empty list when fewer than two fields exist, which includes an empty store,
     * because "".split gives one element.
     */
    public static List<HashMap<String, Object>> getUserList(Context context) {

        List<HashMap<String, Object>> list = new ArrayList<>();

        String userlist = YLSPUtil.getSPString(context, "userlist");
        YLLog.i(YLUserLocalData.class,"展示账户记录   ");
        String users[] = userlist.split("-");
        if(users.length<2){
            return null;
        }
        // Walks pairs from the end, so the list starts with the most recently used account.
        for (int i = users.length - 2; i >= 0 ; i-=2)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("account",unpack(users[i]));
            map.put("password",unpack(users[i+1]));
            list.add(map);
        }
        return list;
    }
    /**
     * Same as getUserList, over "phonelist".
     */
    public static List<HashMap<String, Object>> getPhoneList(Context context) {

        List<HashMap<String, Object>> list = new ArrayList<>();

        String userlist = YLSPUtil.getSPString(context, "phonelist");
        YLLog.i(YLUserLocalData.class,"展示账户记录   ");
        String users[] = userlist.split("-");
        if(users.length<2){
            return null;
        }
        for (int i = users.length - 2; i >= 0 ; i-=2)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("account",unpack(users[i]));
            map.put("password",unpack(users[i+1]));
            list.add(map);
        }
        return list;
    }
}
