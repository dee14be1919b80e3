/*
 * Creates payment channel objects by class name and reuses them. The single HubFactory from
 * getInstance looks up pluginCache by the biz key. On a miss it loads className, makes its
 * declared constructors accessible, builds the object with the first no-argument one and caches it
 * under biz. Later calls with the same biz return that same object, even when a different
 * className is passed.
 */
package com.fentenix.sdk.main;

import com.fentenix.log.Logger;
import com.fentenix.interfaces.PayChannelInterface;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

class HubFactory {
	private String tag = HubFactory.class.getSimpleName();
	private static HubFactory instance;
	/**存放创建过的实例,便于复用**/
	private static HashMap<String,PayChannelInterface> pluginCache = new HashMap<String,PayChannelInterface>();
	
	private HubFactory(){}
	
	/**
	 * synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static HubFactory getInstance() {
		if (instance == null) {
			instance = new HubFactory();
		}
		return instance;
	}

	/**
	 * 创建支付插件实例
	 * 
	 * @param biz
	 * @param className
	 */
	public PayChannelInterface creatPayChannel(String biz,String className) {
		PayChannelInterface channelInterface = pluginCache.get(biz);
		if (channelInterface == null) {
			try {
				Class<?> clazz = Class.forName(className);

				Constructor<?>[] ctors = clazz.getDeclaredConstructors();

				AccessibleObject.setAccessible(ctors, true);

				for (Constructor constructor : ctors) {

					// After setAccessible, the no-argument constructor is taken, so a channel needs
					// one.
					if (constructor.isAccessible() && constructor.getParameterTypes().length == 0) {
						channelInterface = (PayChannelInterface) constructor.newInstance();
						break;
					}
				}
				// If no no-argument constructor exists, null is stored, but the null check above
				// makes the next call try again. On any caught exception nothing is stored.
				pluginCache.put(biz, channelInterface);
			} catch (ClassNotFoundException e) {
				Logger.debug(tag, "实例化支付插件" + className + "失败:类文件找不到");
				e.printStackTrace();
			} catch (InstantiationException e) {
				Logger.debug(tag, "实例化支付插件" + className + "失败:实例化异常");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Logger.debug(tag, "实例化支付插件" + className
						+ "失败:无法访问当前类/方法异常 IllegalAccessException");
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Logger.debug(tag, "实例化支付插件" + className + "失败:参数错误异常");
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Logger.debug(tag, "实例化支付插件" + className
						+ "失败:构造方法内部异常 InvocationTargetException");
				e.printStackTrace();
			}
		}
		
		return channelInterface;
	}
}
