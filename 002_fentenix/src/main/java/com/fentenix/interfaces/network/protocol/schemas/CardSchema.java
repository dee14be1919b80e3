/*
 * Parses one card type from JSON into public fields plus derived limits. The "Limit" text becomes
 * a PayLimit that drives the price checks and the default price list, and the "Len" text is split
 * into minimum and maximum lengths for the card name and the password. readFrom must run before
 * any getter, since it sets every derived value. While no valid limit is held, getMinPrice and
 * getMaxPrice return -1 and contains returns false.
 */
package com.fentenix.interfaces.network.protocol.schemas;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.utils.paylimit.PayLimit;
import com.fentenix.utils.paylimit.PayLimitParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardSchema extends ABSIO {
    public String Code;
    public String Type;
    public String Name;
    public String Len;
    public int F;
    /**
     * The four length bounds stay 0 unless "Len" has the form name|password, with both parts
     * written as min-max.
     */
    int cardNameMinLen = 0;
    int cardNameMaxLen = 0;
    int cardPswMinLen = 0;
    int cardPswMaxLen = 0;
    public String Limit;
    PayLimit priceLimit;
    List<Integer> cardPriceList;

    @Override
    public void readFrom(JSONObject jo) throws JSONException {
        if (jo == null)
            return;

        Code = jo.optString("Code");
        Type = jo.optString("Type");
        Name = jo.optString("Name");
        Len = jo.optString("Len");
        F = jo.optInt("F");
        Limit = jo.optString("Limit");
        priceLimit = PayLimitParser.parsePayLimit(Limit);
        // Runs after priceLimit is parsed, because getDefaultCardPriceList reads it; the list is
        // null unless the limit is a valid enumeration that has values.
        cardPriceList = getDefaultCardPriceList();
        if (!TextUtils.isEmpty(Len)) {
            String NameLen, PwdLen;
            String[] lenOfArry = null;
            String[] minAndMaxArry = null;
            // split takes a regex, so the pipe is escaped; for example "6-16|6-8" gives name
            // lengths 6 to 16 and password lengths 6 to 8.
            lenOfArry = Len.split("\\|");

            if (lenOfArry != null && lenOfArry.length > 1) {
                NameLen = lenOfArry[0];
                PwdLen = lenOfArry[1];

                if (!TextUtils.isEmpty(NameLen)) {
                    minAndMaxArry = NameLen.split("-");

                    if (minAndMaxArry != null && minAndMaxArry.length > 1) {
                        // Both bounds must be integers; otherwise Integer.valueOf throws
                        // NumberFormatException out of readFrom.
                        cardNameMinLen = Integer.valueOf(minAndMaxArry[0]);
                        cardNameMaxLen = Integer.valueOf(minAndMaxArry[1]);
                    }

                }

                if (!TextUtils.isEmpty(PwdLen)) {
                    minAndMaxArry = PwdLen.split("-");

                    if (minAndMaxArry != null && minAndMaxArry.length > 1) {
                        cardPswMinLen = Integer.valueOf(minAndMaxArry[0]);
                        cardPswMaxLen = Integer.valueOf(minAndMaxArry[1]);
                    }
                }
            }
        }

    }

    @Override
    public JSONObject writeTo(JSONObject jo) throws JSONException {
        return null;
    }

    public List<Integer> getCardPriceList() {
        return cardPriceList;
    }

    /**
     * Replaces the list that readFrom derived from the limit; contains and the min/max getters
     * still go by priceLimit, not by this list.
     */
    public void setCardPriceList(List<Integer> list) {
        this.cardPriceList = list;
    }

    public List<Integer> getDefaultCardPriceList() {
        if (priceLimit != null && priceLimit.isValid()) {
            if (priceLimit != null && priceLimit.enumLimit != null && priceLimit.enumLimit.getValues() != null) {
                return priceLimit.enumLimit.getValues();
            }
        }
        return null;
    }

    public boolean contains(int price) {
        if (priceLimit != null && priceLimit.isValid()) {
            return priceLimit.contains(price);
        }
        return false;
    }

    public int getMinPrice() {
        if (priceLimit != null && priceLimit.isValid()) {
            // The bound comes from whichever limit object matches the type, "ENUM" or "IRANGE";
            // any other type gives -1.
            if (priceLimit.getType().equals("ENUM") && priceLimit.enumLimit != null) {
                return priceLimit.enumLimit.getMin();
            } else if (priceLimit.getType().equals("IRANGE") && priceLimit.rangeLimit != null) {
                return priceLimit.rangeLimit.getMin();
            }
        }
        return -1;
    }

    public int getMaxPrice() {
        if (priceLimit != null && priceLimit.isValid()) {
            if (priceLimit.getType().equals("ENUM") && priceLimit.enumLimit != null) {
                return priceLimit.enumLimit.getMax();
            } else if (priceLimit.getType().equals("IRANGE") && priceLimit.rangeLimit != null) {
                return priceLimit.rangeLimit.getMax();
            }
        }
        return -1;
    }

    public int getCardNameMaxLen() {
        return cardNameMaxLen;
    }

    public int getCardNameMinLen() {
        return cardNameMinLen;
    }

    public int getCardPswMaxLen() {
        return cardPswMaxLen;
    }

    public int getCardPswMinLen() {
        return cardPswMinLen;
    }
}
