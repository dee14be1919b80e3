/*
 * Keeps a login history in the shared-preferences string under key "userlist" as alternating
 * account and password fields joined by "-". Pairs run from oldest to newest, so the last pair is
 * the latest login. pack escapes "%" and then "-" so a field may contain "-" without breaking the
 * split, and unpack undoes this in reverse order. setUserList appends a pair or moves it to the
 * end, getCurrentAccount and changeUserlist read or rewrite the last pair, and getUserList lists
 * pairs newest first.
 */
package com.garrovio.freesdk.bean;

import android.content.Context;

import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YLUserLocalData {
	private final static String TAG = YLUserLocalData.class.getSimpleName()+":";

	/** "-" joins the stored fields, so a "-" in a field is kept as %2D (and a "%" as %25). */
	public static String pack(String field) {
		// Escaping "%" first stops the "%2D" made for a dash from being escaped again; e.g. "a-b%"
		// becomes "a%2Db%25".
		return field.replace("%", "%25").replace("-", "%2D");
	}

	public static String unpack(String field) {
		// Decodes "%2D" before "%25" so that a literal "%2D", stored as "%252D", comes back
		// unchanged instead of turning into "-".
		return field.replace("%2D", "-").replace("%25", "%");
	}
	/**
	 * 把帐号密码组成字符串放在preferences里面，以登陆的时间由远及近存储
	 */
	public static void setUserList(Context context,String account,String password){
		String spUserlist = YLSPUtil.getSPString(context, "userlist");
		// An empty store splits into one empty element, so for a non-empty account the loop runs
		// once and falls through to the append branch. The loop steps by two so only account slots
		// are compared.
		String[] spUserlistSplit = spUserlist.split("-");
		// 检测当前用户是否已存在
		for(int i=0;i<spUserlistSplit.length;i+=2){
			// 如果存在，则把已存在的那组移到最顶上，其后的各组依次前移
			if(spUserlistSplit[i].equals(pack(account))){
				YLLog.i(YLUserLocalData.class, account+"|"+spUserlistSplit[i]);
				// Shifts each later field two places left over the matched pair, then puts the
				// pair in the last two slots with the new password; e.g. [a,1,b,2,c,3] with b
				// becomes [a,1,c,3,b,pw].
				for (int k = i; k < spUserlistSplit.length-2; k++) {
					spUserlistSplit[k] = spUserlistSplit[k+2];
				}
				spUserlistSplit[spUserlistSplit.length-2] = pack(account);
				spUserlistSplit[spUserlistSplit.length-1] = pack(password);
				// 组成新的数组
				spUserlist = "";
				// Rejoins the fields with "-" between them and none at the end.
				for (int j = 0; j < spUserlistSplit.length; j++) {
					spUserlist += spUserlistSplit[j];
					if (j < spUserlistSplit.length-1) {
						spUserlist += "-";
					}
				}
				
				YLSPUtil.putSPString(context, "userlist", spUserlist);
				return;
			}
		}
		// 如果不存在，则把当前用户账号和密码放在整个数组最顶上
		if (spUserlist.equals("")) {
			// The first pair is written without a leading dash, so the split never yields an empty
			// first field.
			spUserlist += pack(account) + "-" + pack(password);
		}else {
			spUserlist += "-" + pack(account) + "-" + pack(password); 
		}
		YLSPUtil.putSPString(context, "userlist", spUserlist); 
		
	}
	
	/**
	 * 得到最新的一组有效帐号
	 * @param context
	 * @return
	 */
	public static String[] getCurrentAccount(Context context){
		String spUserlist = YLSPUtil.getSPString(context, "userlist");
		// Returns null when nothing is stored; otherwise the last two fields are the latest login.
		if(spUserlist == null || spUserlist.equals("")){
			return null;
		}
		String[] spUserlistSplit = spUserlist.split("-");
		String[] account = {unpack(spUserlistSplit[spUserlistSplit.length-2]),unpack(spUserlistSplit[spUserlistSplit.length-1])};
		return account;
	}
	
	/**
	 * 把最新一组帐号的账号名替换为手机号
	 */
	public static void changeUserlist(Context context,String phone){
		String spUserlist = YLSPUtil.getSPString(context, "userlist");
		// Needs at least one stored pair, because the account slot is found at length minus two.
		String[] spUserlistSplit = spUserlist.split("-");
		spUserlistSplit[spUserlistSplit.length-2] = pack(phone);
		spUserlist = "";
		for (int j = 0; j < spUserlistSplit.length; j++) {
			spUserlist += spUserlistSplit[j];
			if (j < spUserlistSplit.length-1) {
				spUserlist += "-";
			}
		}
		
		YLSPUtil.putSPString(context, "userlist", spUserlist);
	}
	/**
	 * 返回帐号窗口展示用的内容List
	 * 只取偶数座标
	 * @param context
	 */
	public static List<HashMap<String, Object>> getUserList(Context context) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		String spUserlist = YLSPUtil.getSPString(context, "userlist");
		YLLog.i(YLUserLocalData.class, "展示账户记录   ");
		String[] spUserlistSplit = spUserlist.split("-");
		// 如果当前本地没有帐号记录，返回null
		if(spUserlistSplit.length < 2){
			return null;
		}
		// 从最新登录的帐号开始取
		for (int i = spUserlistSplit.length-2; i >=0 ; i-=2) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("account", unpack(spUserlistSplit[i]));
			map.put("password", unpack(spUserlistSplit[i+1]));
			list.add(map);
		}
		return list;
	}
	
}
