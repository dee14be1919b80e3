/*
 * Holds the online config (an ETag plus String parameters) and converts it to and from its stored
 * binary form: the ETag, an int count, then each key and value.
 */
package com.dataeye.a;

import com.dataeye.b.c;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The online config: its ETag and its parameters (String to String). Stored as the ETag, the
 * count of parameters, then each key and value.
 */
public class d
{

    /** ETag */
    public String a = "";
    /** parameters */
    public Map b = new HashMap();

    /**
     * Reads in the same order a() writes. The fields are replaced only after every pair is read,
     * so a short or broken input throws and leaves the old config in place.
     */
    public void a(c reader) throws IOException
    {
        String etag = reader.b();
        int count = reader.a();
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < count; i++)
            params.put(reader.b(), reader.b());
        a = etag;
        b = params;
    }

    public byte[] a()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(a);
            out.writeInt(b.size());
            for (Object e : b.entrySet())
            {
                Map.Entry entry = (Map.Entry)e;
                out.writeUTF(String.valueOf(entry.getKey()));
                out.writeUTF(String.valueOf(entry.getValue()));
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException error)
        {
            // writeUTF fails on a string over 65535 encoded bytes, and that IOException is
            // rethrown unchecked.
            throw new IllegalStateException(error);
        }
    }

}
