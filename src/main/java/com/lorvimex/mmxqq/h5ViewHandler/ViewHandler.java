package com.lorvimex.mmxqq.h5ViewHandler;

import android.content.Context;
import android.content.Intent;

import com.lorvimex.mmxqq.utils.XqqUri;

public abstract class ViewHandler {

    /**
     * 每个子类都应该实现自己的getIntent方法。
     * 用于返回对应的跳转链接intent。
     * @param xqqUri 解码后的xqq协议
     * @param context 调动者的上下文
     * @return intent
     */
    public abstract Intent getIntent(XqqUri xqqUri, Context context);


}
