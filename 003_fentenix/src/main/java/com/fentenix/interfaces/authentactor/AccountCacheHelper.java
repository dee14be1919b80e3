/*
 * Keeps a list of logged-in accounts that persists across runs as one encoded JSON file named
 * ".openid_v2", stored on external storage when MemoryChecker allows it and in app-private storage
 * otherwise. Every public operation first reloads the list through getAcccountList, changes the
 * shared accountList field, and then calls saveAccounts, which writes that same field back to the
 * file. The first list entry is the current account, and it is also held in the static curAccount
 * for getAccountInfo. Any decode or parse failure deletes the file and leaves an empty list.
 */
package com.fentenix.interfaces.authentactor;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.utils.Encryptor;
import com.fentenix.utils.Logger;
import com.fentenix.utils.MemoryChecker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountCacheHelper {
	
	/**
	 * JSON key under which the account array is stored; both reading and saving use it.
	 */
	private static String accountListKey = "key_account_list";
	
	/**
	 * Working list shared by every method; getAcccountList clears it and refills it in place, so
	 * callers receive this same object rather than a copy.
	 */
	ArrayList<AccountBean> accountList = new ArrayList<AccountBean>();
	
	private static AccountCacheHelper instance = null;
	
	/**
	 * Static, so getAccountInfo can read it without an instance; it is set from the first loaded
	 * entry or the most recently added or updated account.
	 */
	private static AccountBean curAccount=null;
	

	private AccountCacheHelper(){
	}

	/**
	 * Lazily creates the single instance under the class lock; destroy sets it back to null so the
	 * next call builds a fresh one.
	 */
	public synchronized static AccountCacheHelper getInstance() {
		if (instance == null) {
			instance = new AccountCacheHelper();
		}

		return instance;
	}

	public ArrayList<AccountBean>  getAcccountList(Context context){
		// Reads the raw file text, decodes it, parses the JSON array into AccountBean objects, and
		// sets curAccount to the first entry when the list is not empty.
		String json = "";
			
		 boolean   canuseSdCard = MemoryChecker.canUseSdCard();
		   
		 if(canuseSdCard){
			 String fileName =".openid_v2";
			 json = readFromSdCard(fileName);//读取 base64 编码后的内容
		 }else{
			 String fileName = ".openid_v2";
			 json = readFromInternalFile(context,fileName); //读取 base64 编码后的内容
		 }
		 
		 // The list is cleared before decoding, so every early return below yields an empty list
		 // rather than stale entries.
		 accountList.clear();
		 
		 // When the file is missing, the read returns null and decodeBase64 throws on it; the
		 // catch then deletes the file and the method returns the empty list.
		 try {
			json = decodeBase64(json);
		} catch (Exception e) {
			json = null;
			if(canuseSdCard){
				cleanFileFromSDCard(".openid_v2");
			}else{
				cleanFileFromCache(context,".openid_v2");
			}
			Logger.e("Base64.decode(encodeString); e = " + e.getLocalizedMessage());
		}
		 
		Logger.d("json " + (json == null ? 0 : json.length()));
		if(TextUtils.isEmpty(json)){
			return accountList;
		}

		try{
			
			JSONObject root = new JSONObject(json);
			
			if(root.isNull(accountListKey))  {
				Logger.d("账号为空");
				return accountList;
			}
			
			JSONArray accountListJsonArrays = root.getJSONArray(accountListKey);

			if(accountListJsonArrays == null ||accountListJsonArrays.length()== 0){
				Logger.d("账号为空");
				return accountList;
			}  //账号缓存为空
			
			Logger.d("账号数量 " + accountListJsonArrays.length());
			
			for(int i=0; i< accountListJsonArrays.length(); i++){
				
					JSONObject  accountJsonNode = accountListJsonArrays.getJSONObject(i);
					
					if(accountJsonNode == null)  continue;
					
					AccountBean bean = new AccountBean();
					
					bean.parseJson(accountJsonNode);
					
					// A single entry that reports dataChanged after parsing discards the whole
					// cache, including entries that were already added.
					if(bean.dataChanged){   //如果异常了 异常导致发生变化，清空所有数据
						Logger.d("异常导致发生变化则清空");
						accountList.clear();
						if(MemoryChecker.canUseSdCard()){
							cleanFileFromSDCard(".openid_v2");
						}else{
							cleanFileFromCache(context,".openid_v2");
						}
						return accountList;
					}
					accountList.add(bean);

			}
		}catch(Exception e ){
			Logger.e("json account cache error" + e.toString());
			if(canuseSdCard){
				cleanFileFromSDCard(".openid_v2");
			}else{
				cleanFileFromCache(context,".openid_v2");
			}
			accountList.clear();
			return accountList;
		}
		if(!accountList.isEmpty()){
			curAccount = accountList.get(0);
		}
		return accountList;
	}

	/**
	 * Base64 解码, 长度不是4的倍数时抛出异常
	 */
	private static String decodeBase64(String encoded) {
		// Rejects lengths that are not multiples of four; for example, a 10-character input
		// throws, and the callers catch this and treat it as a corrupt cache.
		if (encoded.length() % 4 != 0) {
			throw new RuntimeException("valid   Base64   codes   have   a   multiple   of   4   characters ");
		}
		// Each 4-character group holds 24 bits, so an 8-character input gives 2 groups and a
		// 6-byte buffer, and the padding count is trimmed off the end.
		int groups = encoded.length() / 4;
		int padding = encoded.endsWith("== ") ? 2 : encoded.endsWith("= ") ? 1 : 0;
		byte[] decoded = new byte[3 * groups];
		byte[] quad = new byte[4];
		for (int i = 0; i < groups; i++) {
			for (int j = 0; j < quad.length; j++) {
				// Characters not found in the alphabet give indexOf -1, which Math.max turns into
				// 0 instead of a negative value.
				quad[j] = (byte) Math.max(0,
						"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ "
						.indexOf(encoded.charAt(4 * i + j)));
			}
			int offset = i * 3;
			// The four 6-bit values are repacked into three bytes; for example, 19, 22, 5 and 46
			// give 76|1=77, 96|1=97 and 64|46=110.
			decoded[offset] = (byte) (quad[0] << 2 | quad[1] >>> 4);
			decoded[offset + 1] = (byte) ((quad[1] & 0xf) << 4 | quad[2] >>> 2);
			decoded[offset + 2] = (byte) ((quad[2] & 3) << 6 | quad[3]);
		}
		return new String(decoded, 0, decoded.length - padding);
	}
	
	/**
	 * Stamps the current time in milliseconds on the first account with a matching login name and
	 * saves it; the list order is left unchanged.
	 */
	public void updateAccounTime(Context context,String loginName){
		 accountList = getAcccountList(context);
		 for(AccountBean bean :accountList){
			 if(bean.getLoginName().equals(loginName)){
				 Logger.d("updateAccounTime");
				 bean.setLoginTime(new Date().getTime()+"");
				 saveAccounts(context);
				 return;
			 }
		 }

	}

	
	/**
	 * Clears the list and both static references, so a later getInstance and getCurAccount start
	 * empty until the file is read again.
	 */
	public synchronized void destroy(){
		accountList.clear();
		instance = null;
		curAccount = null;
	}

	/**
	 *  添加和更新 登录成功 后存储的帐号信息 用于缓存
	 * @param context
	 * @param user
	 */
	public void addOrUpdateAccount(Context context,User_Schema user) {
		accountList = getAcccountList(context);		
		// An existing first entry is overwritten in place rather than a second entry being added,
		// so this path keeps the list at its current size.
		if(accountList.size() > 0 && accountList.get(0) != null){//最新的帐号放在首位
			AccountBean bean = accountList.get(0);
			
			// The voucher is replaced only when the new one is non-empty. Otherwise it is kept for
			// the same login name and blanked for a different one; for example, a stored "a"
			// followed by a login as "b" with no voucher clears it.
			if(!TextUtils.isEmpty(user.voucher))  bean.setVoucher(user.voucher);  //如果参数存在
			else{
				if(!bean.getLoginName().equals(user.loginName)){  //如果存在的和当前的不一样
					bean.setVoucher("");								
				}
			}	
			bean.setLoginName(user.loginName);
			bean.setLoginTime(new Date().getTime()+"");
			bean.setLoginToken(user.token);
			bean.settExpire(user.tExpire);
			bean.setUserID(user.userID);
			bean.setVoExpire(user.voExpire);
			curAccount = bean;
		}else{
			// With no cached accounts, a single new entry is built from every field of the user,
			// voucher included.
			AccountBean bean = new AccountBean();
			bean.setLoginName(user.loginName);
			bean.setLoginTime(new Date().getTime()+"");
			bean.setLoginToken(user.token);
			bean.settExpire(user.tExpire);
			bean.setUserID(user.userID);
			bean.setVoExpire(user.voExpire);
			bean.setVoucher(user.voucher);
			accountList.clear();
			accountList.add(bean);
			curAccount = bean;
		}
		saveAccounts(context);  //每次更新帐号 则 更新缓存
	}
	
	
	/*
	 * 删除一个账号  同时更新缓存
	 */
	public AccountBean deleteAccount(Context context,int postion){
			try {
				accountList = getAcccountList(context);
				// An out-of-range position throws inside the try; the method then returns null and
				// nothing is saved.
				AccountBean bean = accountList.remove(postion);
				saveAccounts(context);
				return bean;
			} catch (Exception e) {
			}
			return null;
	}


	/**
	 * Returns the voucher of the first account whose non-empty login name matches, or null when
	 * none matches or the cache is empty.
	 */
	public String getUserDcByUserName(Context context,String loginName) {
		accountList = getAcccountList(context);
		if(accountList == null || accountList.isEmpty()) return null;

		for(AccountBean b : accountList){
			if(!TextUtils.isEmpty(b.getLoginName()) && b.getLoginName().equals(loginName)){
				return b.getVoucher();
			}
		}
		return null;
	}
	public void removeUserDcAll(Context context){
		ArrayList<AccountBean> acccountList = getAcccountList(context);
		// The null check is on the returned list, but the loop uses the field; getAcccountList
		// returns that field, so both name the same list.
		if(acccountList != null && accountList.size() > 0){
			for(AccountBean b : accountList){
				b.setVoucher(null);
			}
			saveAccounts(context);
		}
	}
	/**
	 * Clears only the first voucher equal to the argument, and writes the file only when something
	 * changed.
	 */
	public void removeUserDc(Context context,String VoucherDc){
		ArrayList<AccountBean> acccountList = getAcccountList(context);
		if(acccountList == null || acccountList.isEmpty()) return;
		boolean haveRem = false;
		for(AccountBean b : acccountList){
			if(!TextUtils.isEmpty(b.getVoucher()) && b.getVoucher().equals(VoucherDc)){
				b.setVoucher(null);
				haveRem = true;
				break;
			}
		}
		accountList = acccountList;
		if(haveRem){
			saveAccounts(context);
		}
		
	}
	
	
	public void removeUserDcByName(Context context,String loginName){
		ArrayList<AccountBean> acccountList = getAcccountList(context);
		if(acccountList == null  || acccountList.isEmpty()) return;
		boolean haveRem = false;
		for(AccountBean b : acccountList){
			// An empty loginName never matches, so nothing is removed or saved in that case.
			if(!TextUtils.isEmpty(loginName) && b.getLoginName().equals(loginName)){
				b.setVoucher(null);
				haveRem = true;
				break;
			}
		}
		accountList = acccountList;
		if(haveRem){
			saveAccounts(context);
		}
		
	}
	
	public void removeAccountBeanByUserName(Context context,String loginName){
		ArrayList<AccountBean> acccountList = getAcccountList(context);
		if(acccountList == null  || acccountList.isEmpty()) return;
		
		// Builds a filtered copy without every account whose name matches, makes it the working
		// list, and saves it.
		ArrayList<AccountBean> tmp = new ArrayList<AccountBean>(acccountList.size());
		for(AccountBean b : acccountList){
			if(!TextUtils.isEmpty(loginName) && b.getLoginName().equals(loginName)){
				continue;
			}
			tmp.add(b);
		}
		
		accountList = tmp;
		saveAccounts(context);
		// This clears the earlier list object, which the field no longer points to after the
		// reassignment above.
		if(acccountList != null && !acccountList.isEmpty()) acccountList.clear();
		
	}
	
	
	/**
	 * Serializes the current field, not a fresh read, so callers must load and modify accountList
	 * before calling this; any failure is only logged.
	 */
	private void saveAccounts(Context context){
		try {
			String encoded ="";
			String fileName = ".openid_v2";
			
			boolean   canuseSdCard = MemoryChecker.canUseSdCard();
			
			JSONObject jsonObject = new JSONObject();
			if(accountList != null){
				JSONArray jsonArray = new JSONArray();  // 账户列表
				for(AccountBean b :accountList){
					jsonArray.put(b.toJson());
				}
				jsonObject.put(accountListKey, jsonArray);
				// The text is passed through Encryptor.encode before it is written, and
				// getAcccountList runs decodeBase64 on the text it reads back.
				encoded = Encryptor.encode(jsonObject.toString()); //编码
				if(canuseSdCard){
					saveOnSdCardFile(fileName, encoded);
				}else{
					saveOnInternalFile(context,fileName,encoded);
				}

			}
		} catch (Exception e) {
			Logger.e(e.getLocalizedMessage());
		}
	}
	
	
	private static void saveOnSdCardFile(String fileName, String str) {
		// Writes nothing when external storage is not mounted, and does so without an error or a
		// log entry.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			//建立本地文件对象
			 FileOutputStream mOutputStream = null;
			try
			{
				//sd卡根目录对象
				File externStorageDir = Environment.getExternalStorageDirectory();
				
				//APP使用的目录
				File appStorageDir = new File(externStorageDir.getAbsolutePath() + File.separator + ".samsungFentenix");

				File sdCardStorageDir = new File(externStorageDir.getAbsolutePath() + File.separator + ".samsungFentenix"+  File.separator + fileName);
				//首次使用则创建目录
				if (!appStorageDir.exists()){
					// mkdir creates only the last directory level, which is enough here because
					// the external storage root already exists.
					appStorageDir.mkdir();
					sdCardStorageDir.createNewFile();
				}else{
					if(!sdCardStorageDir.exists()){
						sdCardStorageDir.createNewFile();
					}
				}
				mOutputStream = new FileOutputStream(sdCardStorageDir);
				// getBytes uses the platform default charset, and the internal-file writer below
				// does the same.
				mOutputStream.write(str.getBytes());
				mOutputStream.close();
			}
			catch (Exception e)
			{
				Logger.e(e .getLocalizedMessage());
				if (mOutputStream != null) try { mOutputStream.close(); } catch (Exception ignored) {}
				
			}
		}
		
	}

	/**
	 * 写入应用私有文件
	 */
	private static void saveOnInternalFile(Context context, String fileName, String str) {
		try {
			FileOutputStream mOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			mOutputStream.write(str.getBytes());
			mOutputStream.close();
		} catch (Exception e) {
			Logger.e(e.getLocalizedMessage());
		}
	}
	
	/**
	 * 删除sdcard上文件
	 * 
	 */
	public static void cleanFileFromSDCard(String filename) {
		try {

			String sdStatus = Environment.getExternalStorageState();
			if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				File externStorageDir = Environment.getExternalStorageDirectory();
				File sdCardStorageFile = new File(externStorageDir.getAbsolutePath() + File.separator + ".samsungFentenix"+  File.separator + filename);
				if(sdCardStorageFile.exists()){
					sdCardStorageFile.delete();
				}
			}
		} catch (Exception e) {
			Logger.e(e.getLocalizedMessage());
		}
	}
	
	/**
	 * 删除文件
	 * 
	 */
	
	public static void cleanFileFromCache(Context context,String fileName) {
		try {
			File file ;
			// getFileStreamPath resolves the name inside the app's private files directory, the
			// same place openFileOutput writes to.
			if(null!=(file=context.getFileStreamPath(fileName))&&file.exists())file.delete();
		} catch (Exception e) {
			Logger.e(e.getLocalizedMessage());
		}
	}
	
	/**
	 * 本地文件读取
	 * @param filename
	 * @return
	 */
	private static String readFromInternalFile(Context context,String filename ){
		FileInputStream inStream = null;
		try {
			inStream = context.openFileInput(filename);
			if (inStream == null) return null;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// The buffer is sized from available() and falls back to 1024 bytes when that reports
			// zero; the loop copes with either size.
			byte[] buffer = new byte[ inStream.available() == 0 ? 1024 : inStream.available()];
			int len = 0;
			while( (len = inStream.read(buffer)) != -1){
				output.write(buffer, 0, len);
			
			}
			output.close();
			inStream.close();
			return output.toString();
		} catch (Exception e) {
			Logger.e(e.getLocalizedMessage());	
		}
		if (inStream != null) try { inStream.close(); } catch (Exception ignored) {}
	    return null;
	}
	
	/**
	 * SD卡文件读取
	 * @param filename
	 * @return
	 */
	
	private static String readFromSdCard(String filanme){
			
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return null;
		} else {
			String inStream = "";
			FileInputStream mFileStream = null;
			try{
				//如果文件存在，则打开此文件
				File externStorageDir = Environment.getExternalStorageDirectory();
				File sdCardStorageFile = new File(externStorageDir.getAbsolutePath() + File.separator + ".samsungFentenix" +  File.separator + filanme);
				
				if (!sdCardStorageFile.exists())  return null;
					
				mFileStream = new FileInputStream(sdCardStorageFile);
				
				BufferedReader in = new BufferedReader(new InputStreamReader(mFileStream));
								
				String line;
				// Lines are joined without their line breaks and blank lines are dropped, so the
				// decoder receives one continuous string.
				while ((line = in.readLine()) != null) {
					if (line.trim().length() > 0){
						inStream += line;
					}
				}
				mFileStream.close();
					return inStream;
			} catch (Exception exception){
				Logger.e(exception.getLocalizedMessage());
				if (mFileStream != null) try { mFileStream.close(); } catch (Exception ignored) {}
			}
		}
		return null;
	}

	
	/**
	 * 对帐号时间进行排序 以获取登入时间较新的账号
	 */
	static class ComparatorUserId implements  Serializable,Comparator<AccountBean> {

		/**
		 * Sorts newer login times first: 200 against 100 returns -1, so the first argument comes
		 * first. A time that is not a valid number counts as 0, which places it last.
		 */
		@Override
		public int compare(AccountBean con1, AccountBean con2) {
			long loginTime1 = 0;
			long loginTime2 = 0;
			try {
				loginTime1 = Long.parseLong(con1.getLoginTime());
			} catch (Exception e) {
			}
			
			try {
				loginTime2 = Long.parseLong(con2.getLoginTime());
			} catch (Exception e) {
			}
			
			if(loginTime1 < loginTime2) return 1;
			if(loginTime1 == loginTime2 ) return 0;
			return -1;
		}
	}

	public AccountBean getCurAccount() {
		return curAccount;
	}


	/**
	 * Selects a field of curAccount by code: 0 gives the login name, 1 the voucher, 2 the token
	 * and 3 the login time. Any other code, or a null curAccount, returns an empty string.
	 */
	public static String getAccountInfo(int accountName){
		String s =	"";
		if(curAccount != null){
			switch(accountName){
	            case 0://帐号
	            	s =curAccount.getLoginName();
	                break;
	            case 1:
	            	s=curAccount.getVoucher();
	                break;
	            case 2:
	            	s=curAccount.getLoginToken();
	                break;
	            case 3:
	            	s =curAccount.getLoginTime();
	            default:
	        }
		}
		return s;
	}


}
