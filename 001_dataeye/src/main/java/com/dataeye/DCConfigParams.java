/*
 * Holds online config parameters and offers typed lookups over them. init decodes the Base64
 * string stored under DC_CONFIGPARAMS, reads it into a d through a c reader and keeps d.b as the
 * params map; b(d) stores the new tag under DC_ETAG and the encoded config, then calls init so
 * lookups see the new values. update only posts an a_2 to n.b() and returns, so fresh values show
 * up later. The getters return the caller's default while params is null or the key is missing,
 * and the string, long and int getters also fall back on empty or unparseable text.
 */
package com.dataeye;

import android.text.TextUtils;
import android.util.Base64;

import com.dataeye.a.d;
import com.dataeye.b.c;
import com.dataeye.c.b;
import com.dataeye.c.n;
import com.dataeye.c.r;
import com.dataeye.c.s;
import com.dataeye.c.w;
import com.dataeye.c.x;
import com.dataeye.c.z;

import java.util.Map;

/**
 * @description: dataeye api class 
 */
public class DCConfigParams
{

    /**
     * Told, on the SDK's background thread, after a new online config has been fetched and
     * stored.
     */
    public static interface ConfigParamsUpdateListener
    {
        void callback();
    }

    /**
     * Package-visible so other code in com.dataeye can read them; each setter replaces any earlier
     * listener.
     */
    static ConfigParamsUpdateListener listener = null;
    static x dcUpdateListener = null;
    
    /**
     * Replaced whole by init; stays null until a stored config has been decoded, and its values
     * are read back cast to String.
     */
    private static Map params = null;

    public static void setConfigParamsUpdateListener(ConfigParamsUpdateListener updateListener)
    {
        listener = updateListener;
    }
    
    public static void setDCUpdateListener(x updateListener)
    {
        dcUpdateListener = updateListener;
    }

    public static void update()
    {
        // The work runs later through whatever n.b() posts to; this method returns at once.
        n.b().post(new a_2());
        if (b.b)
            r.a("DCConfigParams_update");
    }

    public static String getParameterString(String key, String defaluvalue)
    {
        if (params != null)
        {
            // An empty string counts as absent and yields the default.
            String s = (String)params.get(key);
            if (!TextUtils.isEmpty(s))
            {
                return s;
            }
            
        }
        return defaluvalue;
    }

    public static long getParameterLong(String key, long defaluvalue)
    {
        if (params != null)
        {
            String value = (String)params.get(key);
            try
            {
                // A missing key gives null, which Long.parseLong rejects, so the default is
                // returned; text like 12.5 is handled the same way.
                return Long.parseLong(value);
            } catch (Throwable error)
            {
            }
        }
        return defaluvalue;
    }

    public static int getParameterInt(String key, int defaluvalue)
    {
        if (params != null)
        {
            String value = (String)params.get(key);
            try
            {
                // Values outside int range, such as 3000000000, fail to parse and fall back to the
                // default.
                return Integer.parseInt(value);
            } catch (Throwable error)
            {
            }
        }
        return defaluvalue;
    }

    public static boolean getParameterBoolean(String key, boolean defaluvalue)
    {
        if (params != null)
        {
            String value = (String)params.get(key);
            if (TextUtils.isEmpty(value))
            {
                return defaluvalue;
            } else
            {
                // Case-insensitive: on, yes and 1 give true; off, no and 0 give false; other text
                // goes to Boolean.parseBoolean, so an unknown word like maybe gives false, not the
                // default.
                if ("on".equals(value.toLowerCase()) || "yes".equals(value.toLowerCase())
                        || "1".equals(value.toLowerCase()))
                    return true;

                else if ("off".equals(value.toLowerCase()) || "no".equals(value.toLowerCase())
                        || "0".equals(value.toLowerCase()))
                    return false;
                else
                    return Boolean.parseBoolean(value);
            }
        } else
        {
            return defaluvalue;
        }

    }
    
    static String d()
    {
        // Returns the stored tag, or an empty string when b(d) has never saved one.
        return w.c("DC_ETAG", "");
    }

    public static void init()
    {
        try
        {
            String base64value = w.c("DC_CONFIGPARAMS", "");
            if (!TextUtils.isEmpty(base64value))
            {
                // Flag 0 is Base64.DEFAULT, matching the encoding done in b(d).
                byte[] bytes = Base64.decode(base64value, 0);
                c reader = new c(bytes);
                d configParams = new d();
                configParams.a(reader);
                // params is replaced only after a full decode succeeds; on an exception, or with
                // nothing stored, the previous map stays in place, and z.i() runs only on the
                // success path.
                params = configParams.b;
            }
            z.i();
        } catch (Throwable error)
        {
            s.a("DCconfigParams init error , reason:" + error.getMessage(), error);
        }
    
    }

    static void b(d configParams)
    {
        // The tag is written before the config data; init then reads the config back from storage
        // instead of using configParams directly.
        w.e("DC_ETAG", configParams.a);
        s.a("OnlineConfig update success, new tag = " + configParams.a);
        w.e("DC_CONFIGPARAMS", Base64.encodeToString(configParams.a(), 0));
        init();
    }

    

}
