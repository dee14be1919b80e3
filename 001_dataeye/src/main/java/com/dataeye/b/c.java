package com.dataeye.b;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the stored binary form of the online config (see com.dataeye.a.d).
 */
public class c
{

    private final DataInputStream in;

    public c(byte[] bytes)
    {
        in = new DataInputStream(new ByteArrayInputStream(bytes));
    }

    public int a() throws IOException
    {
        return in.readInt();
    }

    public String b() throws IOException
    {
        return in.readUTF();
    }

}
