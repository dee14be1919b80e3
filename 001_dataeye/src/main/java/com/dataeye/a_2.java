/*
 * Runs one online-config fetch. It asks the collector's /config for the appId and current ETag,
 * and on a 200 answer parses the JSON etag and params into a new config. The new config goes to
 * DCConfigParams.b, and then each listener that is set is called. Any other status is logged and
 * ends the fetch without a change, and so is any throwable.
 */
package com.dataeye;

import com.dataeye.a.d;
import com.dataeye.c.b;
import com.dataeye.c.s;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Fetches the online config from the collector with the stored ETag; a new config is stored
 * and both update listeners are told. A 304 answer keeps the config as it is.
 */
class a_2 implements Runnable
{

    public void run()
    {
        try
        {
            String appId = b.q();
            // b.q() is null before init and after an exit clears the state, so no request goes out
            // then.
            if (appId == null)
            {
                s.c("Invoke DCConfigParams.update() fail , DataEye SDK need init first!");
                return;
            }
            HttpURLConnection conn = b.g("/config?appId=" + URLEncoder.encode(appId, "UTF-8")
                    + "&etag=" + URLEncoder.encode(DCConfigParams.d(), "UTF-8"));
            if (conn == null)
            {
                s.c("DataEye SDK online config: no collector URL set");
                return;
            }
            int code = conn.getResponseCode();
            // Only a 200 answer has a body to parse. 304 and error codes stop here after the
            // connection is closed.
            if (code != 200)
            {
                s.a("DataEye SDK online config not updated, code " + code);
                conn.disconnect();
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try
            {
                // The finally closes the stream and disconnects even when a read fails partway.
                for (int n; (n = in.read(buffer)) > 0;)
                    bytes.write(buffer, 0, n);
            } finally
            {
                in.close();
                conn.disconnect();
            }
            // A missing etag becomes "", and a missing params object leaves the parameter map
            // empty. Non-string values are kept in their string form.
            JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
            d configParams = new d();
            configParams.a = answer.optString("etag");
            JSONObject params = answer.optJSONObject("params");
            if (params != null)
            {
                for (Iterator<String> keys = params.keys(); keys.hasNext();)
                {
                    String key = keys.next();
                    configParams.b.put(key, params.optString(key));
                }
            }
            // The config is handed over before the listeners run, so their callbacks come after
            // the update.
            DCConfigParams.b(configParams);
            if (DCConfigParams.listener != null)
                DCConfigParams.listener.callback();
            if (DCConfigParams.dcUpdateListener != null)
                DCConfigParams.dcUpdateListener.a();
        } catch (Throwable error)
        {
            s.a("DataEye SDK online config update error", error);
        }
    }

}
