package com.dataeye.c;

import org.json.JSONObject;

/**
 * The current account. Null before init; the default (not logged in) account until a login.
 * Each account is stored under its id.
 */
public class a
{

    private static final String DEFAULT_ID = "_DESelf_DEFAULT_ACCOUNTID";

    private static com.dataeye.a.a current = null;

    public static com.dataeye.a.a g()
    {
        return current;
    }

    /**
     * Loads the default account at init; null unloads the account at exit.
     */
    static void h(boolean load)
    {
        current = load ? j(DEFAULT_ID) : null;
    }

    private static com.dataeye.a.a j(String id)
    {
        try
        {
            String stored = w.c("DC_ACCOUNT_" + id, "");
            if (stored.length() > 0)
                return com.dataeye.a.a.a(new JSONObject(stored));
        } catch (Exception error)
        {
            s.a("DataEye SDK account load error", error);
        }
        return new com.dataeye.a.a(id);
    }

    /**
     * Stores the account.
     */
    static void k(com.dataeye.a.a acct)
    {
        try
        {
            w.e("DC_ACCOUNT_" + acct.a, acct.a().toString());
        } catch (Exception error)
        {
            s.a("DataEye SDK account save error", error);
        }
    }

    /** last pay time */
    public static void g(long time)
    {
        current.j = time;
        k(current);
    }

    /**
     * True when the current account is already closed, so the exit has no session to end.
     */
    public static boolean a()
    {
        return current.l;
    }

    /** login */
    public static void a(String id, String gameServer)
    {
        com.dataeye.a.a acct = j(id);
        acct.c = true;
        acct.i = z.b();
        if (gameServer != null && gameServer.length() > 0)
            acct.b = gameServer;
        current = acct;
        k(acct);
    }

    /** the default account id */
    public static String b()
    {
        return DEFAULT_ID;
    }

    /** the current account id, the default one when no one is logged in */
    public static String f()
    {
        return current == null ? DEFAULT_ID : current.a;
    }

    /** logged in */
    public static boolean c()
    {
        return current != null && current.c;
    }

    /** logout: back to the default account */
    public static void i()
    {
        current = j(DEFAULT_ID);
    }

    /** first payment */
    public static boolean e()
    {
        return !current.k;
    }

    /** marks that the account has paid */
    static void j()
    {
        current.k = true;
        k(current);
    }

    /** account type */
    public static void b(int type)
    {
        current.d = type;
        k(current);
    }

    /** game server */
    public static void b(String gameServer)
    {
        current.b = gameServer == null ? "" : gameServer;
        k(current);
    }

    /** gender */
    public static void c(int gender)
    {
        current.e = gender;
        k(current);
    }

    /** adds a tag */
    public static void c(String tag)
    {
        if (tag == null || current.h.contains(tag))
            return;
        current.h.add(tag);
        k(current);
    }

    /** removes a tag */
    public static void d(String tag)
    {
        current.h.remove(tag);
        k(current);
    }

    /** age */
    public static void d(int age)
    {
        current.f = age;
        k(current);
    }

    /** level */
    public static void e(int level)
    {
        current.g = level;
        k(current);
    }

}
