/*
 * Pairs the error code and message of BaseResponse with a typed data payload; toString adds the
 * payload to the base text only when the code equals ErrCode.OK.
 */
package com.obmevia.virgo.net;

public class CommonResponse<T> extends BaseResponse {
    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // For any error code the data is left out of the text, even when it is non-null.
        if (errCode != ErrCode.OK.Code()) {
            return super.toString();
        }

        StringBuilder logBuilder = new StringBuilder();

        if (data == null) {
            logBuilder.append("data=null");
        } else {
            // For a two-element list of strings x and y this appends "data:[[x, y]]".
            logBuilder.append("data:").append("[").append(data.toString()).append("]");
        }

        return super.toString() + " " + logBuilder.toString();
    }
}
