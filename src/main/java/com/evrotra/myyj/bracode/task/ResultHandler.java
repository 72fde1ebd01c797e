/*
 * Wraps a ZXing ParsedResult and exposes its display text and its result type.
 */
package com.evrotra.myyj.bracode.task;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public class ResultHandler {
    private ParsedResult result;

    public ResultHandler(ParsedResult result) {
        /**
         * 初始化解析结果对象
         */
        this.result = result;

    }

    /**
     * 获取内容文本
     */
    public CharSequence getDisplayContents() {
        // Removes every carriage return, so a display text of "a\r\nb" comes back as "a\nb".
        return this.result.getDisplayResult().replace("\r", "");
    }

    /**
     * 获取结果类型
     */
    public final ParsedResultType getType() {
        return this.result.getType();
    }

}
