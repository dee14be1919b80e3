/*
 * Builds plugin objects by reflection from a class name and caches them per key, in three static
 * maps: one for payment channels, one for account SDKs and one for name authentication. Callers
 * get the single instance through getInstance, then ask for a plugin by key and class name. The
 * first call for a key loads the class and creates the object; later calls return the cached one.
 * Each create method follows the same steps and differs only in the interface it casts to and the
 * map it fills.
 */
package com.fentenix.sdk.main;

import com.fentenix.interfaces.AccountSDKInterface;
import com.fentenix.interfaces.NameAuthInterface;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.utils.Logger;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

class HubFactory {

	private String logTag = HubFactory.class.getSimpleName();
	/**
	 * Created lazily by getInstance. The maps below are static, so every caller shares them no
	 * matter which instance it holds.
	 */
	private static HubFactory instance;
	private static HashMap<String, PayChannelInterface> payChannels = new HashMap<String, PayChannelInterface>();
	private static HashMap<String, AccountSDKInterface> accountInterfaces = new HashMap<String, AccountSDKInterface>();
	private static HashMap<String, NameAuthInterface> nameAuthInterfaces = new HashMap<String, NameAuthInterface>();

	private HubFactory() {
	}
	
	/**
	 * 获取单例
	 */
	public synchronized static HubFactory getInstance() {
		if (instance == null) {
			instance = new HubFactory();
		}
		return instance;
	}

	/**
	 * 创建支付插件对象
	 */
	public PayChannelInterface creatPayChannel(String key, String className) {
		// A cached entry is returned as is; className is read only when the key has no non-null
		// entry.
		PayChannelInterface plugin = payChannels.get(key);
		if (plugin == null) {
			try {
				Class<?> cls = Class.forName(className);
				Constructor<?>[] conts = cls.getDeclaredConstructors();
				// Opens all declared constructors, private ones included. The accessibility test
				// below then passes for each, so the loop picks the first constructor with no
				// parameters.
				AccessibleObject.setAccessible(conts, true);
				for (Constructor<?> cont : conts) {
					if (cont.isAccessible() && cont.getParameterTypes().length == 0) {
						plugin = (PayChannelInterface) cont.newInstance();
						break;
					}
				}
				// If no constructor without parameters exists, plugin stays null and null is
				// stored, so the next call for this key tries to build again.
				payChannels.put(key, plugin);
			} catch (ClassNotFoundException e) {
				Logger.info("实例化支付插件" + className + "失败:类文件找不到");
				e.printStackTrace();
			} catch (InstantiationException e) {
				Logger.info("实例化支付插件" + className + "失败:实例化异常");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Logger.info("实例化支付插件" + className
						+ "失败:无法访问当前类/方法异常 IllegalAccessException");
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Logger.info("实例化支付插件" + className + "失败:参数错误异常");
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Logger.info("实例化支付插件" + className
						+ "失败:构造方法内部异常 InvocationTargetException");
				e.printStackTrace();
			}
		}
		return plugin;
	}

	public AccountSDKInterface createAccountInterface(String key, String className) {
		// Same lookup-or-build steps as creatPayChannel, cast to AccountSDKInterface and cached in
		// accountInterfaces; returns null when building fails.
		AccountSDKInterface acct = accountInterfaces.get(key);
		try {
			if (acct == null) {
				Class<?> cls = Class.forName(className);
				Constructor<?>[] conts = cls.getDeclaredConstructors();
				AccessibleObject.setAccessible(conts, true);
				for (Constructor<?> cont : conts) {
					if (cont.isAccessible() && cont.getParameterTypes().length == 0) {
						acct = (AccountSDKInterface) cont.newInstance();
						break;
					}
				}
				accountInterfaces.put(key, acct);
			}
		} catch (ClassNotFoundException e) {
			Logger.info("实例化账户插件" + className + "失败:类文件找不到");
			e.printStackTrace();
		} catch (InstantiationException e) {
			Logger.info("实例化账户插件" + className + "失败:实例化异常");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Logger.info("实例化账户插件" + className
					+ "失败:无法访问当前类/方法异常 IllegalAccessException");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Logger.info("实例化账户插件" + className + "失败:参数错误异常");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Logger.info("实例化账户插件" + className
					+ "失败:构造方法内部异常 InvocationTargetException");
			e.printStackTrace();
		}
		return acct;
	}

	public NameAuthInterface createNameAuthInterface(String key, String className) {
		// Same steps again for NameAuthInterface, cached in nameAuthInterfaces. Its log messages
		// use the same text as createAccountInterface.
		NameAuthInterface acct = nameAuthInterfaces.get(key);
		try {
			if (acct == null) {
				Class<?> cls = Class.forName(className);
				Constructor<?>[] conts = cls.getDeclaredConstructors();
				AccessibleObject.setAccessible(conts, true);
				for (Constructor<?> cont : conts) {
					if (cont.isAccessible() && cont.getParameterTypes().length == 0) {
						acct = (NameAuthInterface) cont.newInstance();
						break;
					}
				}
				HubFactory.nameAuthInterfaces.put(key, acct);
			}
		} catch (ClassNotFoundException e) {
			Logger.info("实例化账户插件" + className + "失败:类文件找不到");
			e.printStackTrace();
		} catch (InstantiationException e) {
			Logger.info("实例化账户插件" + className + "失败:实例化异常");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Logger.info("实例化账户插件" + className
					+ "失败:无法访问当前类/方法异常 IllegalAccessException");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Logger.info("实例化账户插件" + className + "失败:参数错误异常");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Logger.info("实例化账户插件" + className
					+ "失败:构造方法内部异常 InvocationTargetException");
			e.printStackTrace();
		}
		return acct;
	}
}
