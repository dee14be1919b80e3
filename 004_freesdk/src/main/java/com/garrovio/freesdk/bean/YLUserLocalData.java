package com.garrovio.freesdk.bean;

import android.content.Context;

import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YLUserLocalData {
    private static final String TAG = YLUserLocalData.class.getSimpleName() + ":";

    public static void setUserList(Context context, String account, String password) {
        String userlist = YLSPUtil.getSPString(context, "userlist");
        String users[] = userlist.split("-");
        for (int i = 0; i < users.length; i += 2) {
            if (users[i].equals(account)) {
                YLLog.i(YLUserLocalData.class, account + "|" + users[i]);
                for (int k = i; k < users.length - 2; k++) {
                    users[k] = users[k + 2];
                }
                users[users.length - 2] = account;
                users[users.length - 1] = password;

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
        if(userlist.equals("")){
            userlist+=account+"-"+password;
        }else{
            userlist+="-"+account+"-"+password;
        }
        YLSPUtil.putSPString(context, "userlist", userlist);
    }

    public static void setPhoneList(Context context, String account, String password) {
        YLLog.i(YLUserLocalData.class,"传输用户信息   "+account);
        String userlist = YLSPUtil.getSPString(context, "phonelist");
        YLLog.i(YLUserLocalData.class,"保存   ");
        String users[] = userlist.split("-");
        for (int i = 0; i < users.length; i += 2) {
            if (users[i].equals(account)) {
                YLLog.i(YLUserLocalData.class, account + "|" + users[i]);
                for (int k = i; k < users.length - 2; k++) {
                    users[k] = users[k + 2];
                }
                users[users.length - 2] = account;
                users[users.length - 1] = password;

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
            userlist+=account+"-"+password;
        }else{
            userlist+="-"+account+"-"+password;
        }
        YLSPUtil.putSPString(context, "phonelist", userlist);
    }

    public static String[] getCurrentAccount(Context context) {
        String userlist = YLSPUtil.getSPString(context, "userlist");
        if(userlist == null || userlist.equals("")){
            return null;
        }
        String users[] = userlist.split("-");
        return new String[]{users[users.length - 2], users[users.length - 1]};
    }

    public static void changeUserlist(Context context, String account) {
        String userlist = YLSPUtil.getSPString(context, "userlist");
        String users[] = userlist.split("-");
        users[users.length-2] = account;

        userlist="";
        for (int j = 0; j < users.length; j++) {
            userlist+=users[j];
            if(j<users.length - 1){
                userlist+="-";
            }
        }
        YLSPUtil.putSPString(context, "userlist", userlist);

    }
    public static List<HashMap<String, Object>> getUserList(Context context) {

        List<HashMap<String, Object>> list = new ArrayList<>();

        String userlist = YLSPUtil.getSPString(context, "userlist");
        YLLog.i(YLUserLocalData.class,"展示账户记录   ");
        String users[] = userlist.split("-");
        if(users.length<2){
            return null;
        }
        for (int i = users.length - 2; i >= 0 ; i-=2)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("account",users[i]);
            map.put("password",users[i+1]);
            list.add(map);
        }
        return list;
    }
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
            map.put("account",users[i]);
            map.put("password",users[i+1]);
            list.add(map);
        }
        return list;
    }
}
