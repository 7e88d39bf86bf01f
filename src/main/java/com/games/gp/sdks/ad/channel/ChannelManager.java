/*
 * Keeps an ordered list of channels for each ad type and initializes them one at a time. StartInit
 * starts separate chains for AD, Video and Banner. Each channel is removed from its list before
 * its init begins, so the lists empty as init proceeds. For AD and Video the next channel starts
 * only when the previous one reports a result, including a timeout from BaseChannel's Handler;
 * banners run in a synchronous recursive loop.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelManager {
    /**
     * Lists keep insertion order, which is the init order; they never hold ChannelType.Null.
     */
    private static HashMap<ShowData.PushType, List<ChannelType>> maps = new HashMap<>();

    /**
     * add channel
     */
    public static void AddChannel(ShowData.PushType _pushType,ChannelType _channel){
        // For VIP users AD and Banner channels are not registered; Video channels still are.
        if(AdSDKApi.IsVip() && (_pushType == ShowData.PushType.AD || _pushType == ShowData.PushType.Banner)){
            return;
        }
        if (_channel == ChannelType.Null) return;
        if (!maps.containsKey(_pushType))
            maps.put(_pushType,new ArrayList<ChannelType>());
        // Duplicates are ignored: adding unity twice for Video leaves one entry.
        if(!maps.get(_pushType).contains(_channel))
            maps.get(_pushType).add(_channel);
    }

    /**
     * remove channel
     */
    private static void RemoveChannel(ShowData.PushType _pushType,ChannelType _type){
        // Only called after GetNextChannel found a non-empty list for this type.
        maps.get(_pushType).remove(_type);
    }

    /**
     * 获取定义的下一个渠道
     */
    private static ChannelType GetNextChannel(ShowData.PushType _type){
        // Returns the head of the list, or Null when the type has no list or the list is empty;
        // Null ends the chain.
        return !maps.containsKey(_type)?ChannelType.Null
                :(maps.get(_type).size() == 0?ChannelType.Null
                :maps.get(_type).get(0)
        );
    }

    //启动初始化
    public static void StartInit(){
        // The three chains proceed independently; a slow AD init does not delay Video.
        InitNext(ShowData.PushType.AD);
        InitNext(ShowData.PushType.Video);
        InitNext(ShowData.PushType.Banner);
    }

    private static void InitNext(final ShowData.PushType _type){
        final ChannelType _channel = GetNextChannel(_type);
        if(_channel == ChannelType.Null){
            Logger.e("[InitChannel]"+_type+" 初始化结果");
            return;
        }
        Logger.e(String.format("[InitChannel]开始初始化 : %s(%s)",_channel,_type));
        // Removed before init so the listener's InitNext picks the following channel, even when
        // the listener is called synchronously.
        RemoveChannel(_type,_channel);
        switch (_type){
            case AD:{
                // If this channel's AD init already finished, for instance after ShowAd, InitAd
                // answers false immediately and the chain continues at once. If it is still
                // CALLING, the listener is stored and fires when the result or the 10 s timeout
                // arrives.
                GetChannel(_channel).InitAd(new OnResultListener() {
                    @Override
                    public void OnResult(boolean value, Object extra) {
                        Logger.i(String.format("[InitChannel]%s 插屏初始化结果: %s",_type,value));
                        InitNext(_type);
                    }
                });
                break;
            }
            case Video:{
                GetChannel(_channel).InitVideo(new OnResultListener() {
                    @Override
                    public void OnResult(boolean value, Object extra) {
                        Logger.i(String.format("[InitChannel]%s 视频初始化结果: %s",_type,value));
                        InitNext(_type);
                    }
                });
                break;
            }
            case Banner:{
                // InitBanner reports nothing back, so the next banner channel starts right away;
                // recursion depth equals the list length.
                GetChannel(_channel).InitBanner();
                InitNext(_type);
                break;
            }
            default:
                break;
        }
    }

    public static BaseChannel GetChannel(ChannelType _channel){
        // Resolves the singleton through the enum; Null yields DefaultChannel.
        return _channel.Manager();
    }
}
