/*
 * Reads an auth call's raw result map into fields in the constructor, so the getters and toString
 * only return what was stored then and never parse again.
 */
package com.soldetix.utils.thirdauth;

import java.util.Map;

/**
 * The map AuthTask.authV2 returns: resultStatus ("9000" is success), memo, and result, a query
 * string whose result_code ("200" is success) is read out of it.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;

    /**
     * Example: a result of success=true&result_code="200" gives resultCode "200" with
     * removeBrackets, or the quoted "\"200\"" without it.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // With no result string, resultCode stays null even when status and memo are set.
        if (result == null) {
            return;
        }
        // Pairs are not URL-decoded; if result_code occurs twice, the last one wins.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                if (removeBrackets) {
                    resultCode = resultCode.replaceAll("[\"{}]", "");
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
