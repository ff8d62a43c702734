package com.app.suvidhaaapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The envelope of every API reply: success 1 or 0, the server's message and the reply's data.
 */
public class ApiResponse<T> {

    @SerializedName("success")
    private int success;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * A spinner's entries: the placeholder at index 0 (nothing chosen), then one per item.
     */
    protected static <I> ArrayList<String> spinnerList(String placeholder, List<I> items, Function<I, String> entry) {
        ArrayList<String> list = new ArrayList<>();
        list.add(placeholder);
        if (items != null) {
            for (I item : items) {
                list.add(entry.apply(item));
            }
        }
        return list;
    }
}
