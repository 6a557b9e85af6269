/*
 * Holds the settings for one extra sign-up input: string resources for its hint and helper text, a
 * client data key and an Android input type.
 */
package com.melnebex.utils;

import android.content.Context;

public class AddedSignupField {
    private int hintId;
    private int helperTextId;
    private String clientDataKey;
    private int inputType;

    public AddedSignupField(int hintId, int helperTextId, String clientDataKey, int inputType) {
        this.hintId = hintId;
        this.helperTextId = helperTextId;
        this.clientDataKey = clientDataKey;
        this.inputType = inputType;
    }

    public int getHintId() {
        return hintId;
    }

    public void setHintId(int hintId) {
        this.hintId = hintId;
    }

    public String getClientDataKey() {
        return clientDataKey;
    }

    public void setClientDataKey(String clientDataKey) {
        this.clientDataKey = clientDataKey;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    /**
     * Looks up the helper text only for a positive resource id, so 0 means there is none and null
     * is returned. The id has no setter and stays as given to the constructor.
     */
    public String getHelperText(Context context){
        if(helperTextId > 0 ){
            return context.getString(helperTextId);
        }
        return null;
    }
}
