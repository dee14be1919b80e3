/*
 * Reads a reply whose "Body" may carry a "PageID" string, an "ElementList" array decoded into
 * Element_Schema, and an "ElementNameList" array copied into a list of strings. Each key is
 * optional, and an absent one leaves its field null.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Element_Schema;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面元素检查返回处理
 *
 */
public class ElementCheckRsp extends Response implements Serializable,
		Cloneable {

	public String PageID;
	public Element_Schema[] ElementList = null;
	public ArrayList<String> ElementNameList = null;

	@Override
	public void bodyReadFrom(JSONObject json) {
		if (null == json) {
			return;
		}
		if (!json.has("Body")) {
			return;
		}

		try {
			JSONObject jsobj = null;
			jsobj = json.getJSONObject("Body");
			if (null == jsobj) {
				return;
			}
			if (jsobj.has("PageID")) {
				PageID = jsobj.getString("PageID");
			}
			if (jsobj.has("ElementList")) {
				ElementList = ABSIO.decodeSchemaArray(Element_Schema.class,
						"ElementList", jsobj);
			}

			if (jsobj.has("ElementNameList")) {
				JSONArray jsarr = jsobj.getJSONArray("ElementNameList");
				ElementNameList = new ArrayList<String>();
				// Each entry is stored in its toString form, so non-string values are kept as
				// text. For example, [3, "ok"] becomes the list "3", "ok".
				for (int i = 0; i < jsarr.length(); i++) {
					ElementNameList.add(jsarr.get(i).toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public ArrayList<String> getElementNameList() {
		return this.ElementNameList;
	}

	/**
	 * Returns ElementList, the decoded Element_Schema array, not the name list.
	 */
	public Element_Schema[] getParamList() {
		return this.ElementList;
	}

}
