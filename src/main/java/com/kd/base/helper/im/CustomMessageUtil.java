/*
 * Builds the JSON text sent as the body of custom chat messages. Each builder makes an outer
 * object whose "type" comes from CustomMessageEnum and puts its own fields in a nested "data"
 * object. It then returns the result of toString. The builders share no state and can be called in
 * any order. A JSONException while filling either object is printed and the method returns null
 * instead of a partial string, so callers must check for null before sending.
 */
package com.kd.base.helper.im;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessageUtil {

    /**
     * 申请微信交换是发的卡片消息
     */
    public static String buildWeChatCard(String text) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Every builder nests its fields under the same "data" key, so the type value is the
            // only thing that tells the four payload shapes apart.
            jsonObject.put("type", CustomMessageEnum.WECHATCARD.getValue());
            JSONObject params = new JSONObject();
            // With org.json, putting a null value removes the key, so a null text gives a data
            // object with no text key rather than "text":null.
            params.put("text", text);
            jsonObject.put("data", params);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * 发送微信发送消息类型
     */
    public static String buildWeChatExchangeSend(String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", CustomMessageEnum.WECHATEXCHANGESEDN.getValue());
            JSONObject params = new JSONObject();
            params.put("content", content);
            jsonObject.put("data", params);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * 微信交换接受消息类型
     */
    public static String buildWeChatExchangeAccept(String content, boolean isAgree) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", CustomMessageEnum.WECHATEXCHANGEACCEPT.getValue());
            JSONObject params = new JSONObject();
            params.put("content", content);
            // isAgree is written as a JSON boolean, so buildWeChatExchangeAccept("ok", true) gives
            // data {"content":"ok","isAgree":true}.
            params.put("isAgree", isAgree);
            jsonObject.put("data", params);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }


    /**
     * All six arguments go into data under their own names. As in the other builders, a null
     * string drops its key.
     */
    public static String buildGift(String img, long price, int id, String svga,int count,String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", CustomMessageEnum.GIFT.getValue());
            JSONObject params = new JSONObject();
            params.put("img",img);
            // price stays a JSON number of type long, so values above the int range are kept
            // whole.
            params.put("price", price);
            params.put("id", id);
            params.put("svga", svga);
            params.put("count", count);
            params.put("name", name);
            jsonObject.put("data", params);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }



}
