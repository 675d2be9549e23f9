/*
 * Bottom-anchored picker showing up to five share targets; tapping one either forwards the chosen
 * SHARE_MEDIA to a registered listener or shares the stored ShareObject through ShareUtils.
 * setShareModel decides which targets are visible: it hides all of them, shows all of them if a
 * ShareInfo is given, and then lets each entry in the map show or hide its own target. Callers set
 * the share object or the listener before the user taps.
 */
package com.lorvimex.mmxqq.dialog;

import android.content.Context;
import android.view.View;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.model.PanelItemModel;
import com.lorvimex.mmxqq.model.ShareInfo;
import com.lorvimex.mmxqq.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ChooseShareDialog extends BaseDialog implements View.OnClickListener{
    /**
     * Each view is one tappable share target, and its visibility is driven by setShareModel.
     */
    private View mWechatSession;
    private View mWechatMoment;
    private View mWeibo;
    private View mQQ;
    private View mQZONE;

    /**
     * Passed to ShareUtils.share only when no action listener is set.
     */
    private ShareUtils.ShareObject mShareObject;
    /**
     * When this is non-null it replaces the built-in ShareUtils call entirely.
     */
    private OnShareActionClickListener mShareActionClickListener;

    public void setShareActionClickListener(OnShareActionClickListener shareActionClickListener) {
        mShareActionClickListener = shareActionClickListener;
    }

    public ChooseShareDialog(Context context) {
        super(context, R.style.OpenNotificationDialog);
        setContentView(R.layout.dialog_choose_share);
        findViewById(R.id.cancel).setOnClickListener(this);
        mWechatSession=findViewById(R.id.wechat_session);
        mWechatMoment=findViewById(R.id.wechat_moment);
        mWeibo=findViewById(R.id.weibo);
        mQQ=findViewById(R.id.qq_session);
        mQZONE=findViewById(R.id.qq_zone);

        mWechatSession.setOnClickListener(this);
        mWechatMoment.setOnClickListener(this);
        mWeibo.setOnClickListener(this);
        mQQ.setOnClickListener(this);
        mQZONE.setOnClickListener(this);

        changeToBottom();
    }

    public void setShareObject(ShareUtils.ShareObject shareObject) {
        mShareObject = shareObject;
    }

    /**
     * A null model hides the target and a non-null one shows it. Media outside the five handled
     * cases are ignored.
     */
    private void setShareItems(SHARE_MEDIA media,PanelItemModel info){
        switch (media){
            case WEIXIN:
                mWechatSession.setVisibility(info==null?View.GONE:View.VISIBLE);
                break;
            case WEIXIN_CIRCLE:
                mWechatMoment.setVisibility(info==null?View.GONE:View.VISIBLE);
                break;
            case SINA:
                mWeibo.setVisibility(info==null?View.GONE:View.VISIBLE);
                break;
            case QQ:
                mQQ.setVisibility(info==null?View.GONE:View.VISIBLE);
                break;
            case QZONE:
                mQZONE.setVisibility(info==null?View.GONE:View.VISIBLE);
                break;
        }
    }

    private void hideAllItem(){
        mWechatSession.setVisibility(View.GONE);
        mWechatMoment.setVisibility(View.GONE);
        mWeibo.setVisibility(View.GONE);
        mQQ.setVisibility(View.GONE);
        mQZONE.setVisibility(View.GONE);
    }

    private void showAllItem(){
        mWechatSession.setVisibility(View.VISIBLE);
        mWechatMoment.setVisibility(View.VISIBLE);
        mWeibo.setVisibility(View.VISIBLE);
        mQQ.setVisibility(View.VISIBLE);
        mQZONE.setVisibility(View.VISIBLE);
    }

    /**
     * Map entries are applied after the blanket show or hide, so they win. For example, a non-null
     * jsShareInfo with a map of {SINA: null} shows every target except Weibo.
     */
    public void setShareModel(Map<SHARE_MEDIA,PanelItemModel> maps,ShareInfo jsShareInfo){
        hideAllItem();
        if(jsShareInfo!=null){
            showAllItem();
        }

        if(maps!=null){
            for(SHARE_MEDIA media:maps.keySet()){
                setShareItems(media,maps.get(media));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view dismisses the dialog. Tapping a share target leaves it open.
        if(v.getId()== R.id.cancel){
            dismiss();
        }else{
            SHARE_MEDIA shareMedia=null;

            switch (v.getId()){
                case R.id.weibo:
                    shareMedia=SHARE_MEDIA.SINA;
                    break;
                case R.id.wechat_session:
                    shareMedia=SHARE_MEDIA.WEIXIN;
                    break;
                case R.id.wechat_moment:
                    shareMedia=SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case R.id.qq_session:
                    shareMedia=SHARE_MEDIA.QQ;
                    break;
                case R.id.qq_zone:
                    shareMedia=SHARE_MEDIA.QZONE;
                    break;
            }

            // Ids that are not share targets leave shareMedia null, so nothing happens for them.
            if(shareMedia!=null){
                if(mShareActionClickListener!=null){
                    mShareActionClickListener.onClick(shareMedia);
                }else{
                    ShareUtils.share(mShareObject,shareMedia);
                }
            }
        }
    }

    /**
     * Lets a caller handle the chosen platform itself instead of the default ShareUtils.share
     * path.
     */
    public static interface OnShareActionClickListener{
        public void onClick(SHARE_MEDIA shareMedia);
    }
}
