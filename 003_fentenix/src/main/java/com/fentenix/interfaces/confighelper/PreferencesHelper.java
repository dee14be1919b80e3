/*
 * Wraps one SharedPreferences file and one Editor. The constructors pick the file: pay_default
 * through the app-wide context or a given context, a caller-named file, or an already opened
 * SharedPreferences. Every put and remove commits at once, so each write is saved before the call
 * returns. The getters read straight from the same preferences object.
 */
package com.fentenix.interfaces.confighelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentenix.AppContextProvider;
import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PreferencesHelper {
	
	/**
	 * Defaults that callers can pass as defaultValue to the getters; this class itself never reads
	 * them.
	 */
	public static final float FLOAT_DEFAULT = 0.0f;
	public static final int INT_DEFAULT = 0;
	public static final boolean BOOLEAN_DEFAULT = false;
	
	public static final String DEFAULT_NAME = "pay_default";
	public static final String FEE_FILE = "pay_feefile";
	
	private SharedPreferences preferences;
	/**
	 * Created from preferences in every constructor and in setSharedPreferences; it must be
	 * replaced whenever preferences is, or writes would go to the old file.
	 */
	private SharedPreferences.Editor editor;
	
	/**
	 * Stays null when the instance is built from a SharedPreferences.
	 */
	private Context context;
	
	public PreferencesHelper(){
		// Needs AppContextProvider to hold a context already, since getSharedPreferences is called
		// on it straight away.
		context = AppContextProvider.getInstance().getContext();
		preferences=context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
		editor=preferences.edit();
	}
	public PreferencesHelper(SharedPreferences preferences){
		this.preferences = preferences;
		editor = preferences.edit();
	}
	public PreferencesHelper(Context context){
		this.context = context;
		preferences=context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
		editor=preferences.edit();
	}
	public PreferencesHelper(Context context,String name){
		this.context = context;
		preferences=context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor=preferences.edit();		
	}
	
	public final void setSharedPreferences(SharedPreferences preferences){
		this.preferences = preferences;
		editor = this.preferences.edit();
	}
	
	public void put(final String key,final boolean value){
			editor.putBoolean(key, value);
			// commit writes synchronously on the calling thread; its success flag is dropped here.
			editor.commit();
	}
	
	public boolean getBoolean(final String key,boolean defaultValue){
		return preferences.getBoolean(key, defaultValue);
	}
	
	public void put(final String key,final int value){
			editor.putInt(key, value);
			editor.commit();
	}
	
	public int getInt(final String key,int defaultValue){
		return preferences.getInt(key, defaultValue);
	}
	
	public void put(final String key,final String value){
			editor.putString(key, value);
			editor.commit();
	}

	/**
	 * All entries go in one commit, keyed by ParamName; if two entries share a name, the later
	 * value wins. An empty array commits no changes.
	 */
	public void put(Param_Schema[] Param){
			for(int i=0; i<Param.length; ++i)
			{
				editor.putString(Param[i].ParamName, Param[i].ParamValue);
			}
			editor.commit();
	}
	
	/**
	 * Same single-commit batching as the array version; with duplicate keys impossible in a Map,
	 * each entry becomes one string value.
	 */
	public void putMap(Map<String, String> Params){
		Set<Entry<String, String>> entry = Params.entrySet();
		for(Map.Entry<String, String> param : entry){
			editor.putString(param.getKey(), param.getValue());
		}
		editor.commit();
	}

	/**
	 * 加密写入，目前只写入空的键值
	 * @param key
	 * @param value
	 */
	public void put_doEnc(final String key,final String value){
			String doEncValue="";
			editor.putString("", doEncValue);
			editor.commit();
	}
	
	public String getString(final String key,String defaultValue){
		return preferences.getString(key, defaultValue);
	}
	
	public String getString_doDes(final String key,String defaultValue){
		String resultString ="";
		
		try{
			resultString=preferences.getString("", "");
		}
		catch(Exception ex){
			resultString="";
		}
		
		if (!TextUtils.isEmpty(resultString)){
			if (preferences.contains("")){
				resultString = "";
			}
			if (TextUtils.isEmpty(resultString)){
				resultString=defaultValue;
			}
		}
		else{
			resultString=defaultValue;
		}
		return resultString;
	}
	
	/**
	 * 返回所有数据的一个map
	 */
	public Map<String, ?> getAll(){
			
		// Holds every entry of this file, including ones written by other helpers open on the same
		// file.
		return preferences.getAll();
	}
	
	/**
	 * 删除所有数据
	 */
	public void clear(){
			
			// Removes every key of this helper's file only, not of other preference files.
			editor.clear();
			editor.commit();
	}
	
	/**
	 * 删除一行数据
	 * @param key 键
	 * @param uesEnc 为true时删除空键
	 */
	public void remove(String key,boolean uesEnc){
		if(uesEnc){
			key="";
		}
			
			editor.remove(key);
			editor.commit();
	}
}
