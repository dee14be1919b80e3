/*
 * Splits an Alipay result string of key={value} parts joined by ; into its resultStatus and memo
 * values. Both values start empty, stay empty for a null string, and are empty for a key that is
 * missing.
 */
package com.garrovio.freesdk.alipay;

/**
 * task:解析支付宝返回的结果串 resultStatus={9000};memo={...};result={...}
 */
public class YLAlipayResult {
    private String resultStatus = "";
    private String memo = "";

    public YLAlipayResult(String rawResult) {
        // A null input leaves both values as empty strings rather than null.
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        memo = getValue(rawResult, "memo");
    }

    /**
     * 取 key={...} 的内容；值里可以含有 ; 和 {}，以下一个 "};" 或最后一个 "}" 为止
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return "";
        }
        start += prefix.length();
        // For memo={x};result={y}, start points just past memo={ and end at the following };,
        // which gives x.
        int end = content.indexOf("};", start);
        if (end < 0) {
            // With no later };, the value runs to the last } in the whole string, as it does for
            // the final key.
            end = content.lastIndexOf("}");
        }
        // For k={ with no } at all, end is -1, below start, so the result is empty.
        return end < start ? "" : content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
