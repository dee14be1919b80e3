/*
 * Process-wide holder for the latest ad image URI and link URL. notifyInitOrUpdate fills them from
 * an AD_Schema, and the two getters read them back.
 */
package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.AD_Schema;

public class ADCache {
	private String adUri;
	private String url;
	
	public static ADCache instance;
	public static synchronized ADCache getInstance() {
		if(instance == null) {
			instance = new ADCache();
		}
		
		return instance;
	}
	
	public void notifyInitOrUpdate(AD_Schema adSchema) {
		// A null schema leaves both values as they were, so the getters keep returning the
		// previous ad.
		if(adSchema !=null ) {
			adUri = adSchema.ad_img_url;
			url = adSchema.url;
		}
	}
	
	public String getADUri() {
		return adUri;
	}

	public String getUrl() {
		return url;
	}

}
