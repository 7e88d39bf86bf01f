/*
 * Lists the supported ad networks, each with a lowercase name used in logs and parsing. Manager
 * maps each constant to that network's singleton BaseChannel. Null means no channel: it maps to
 * DefaultChannel, and ChannelManager uses it to end init chains.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.channel.adcolony.AdcolonyManager;
import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.applovin.ApplovinManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.channel.ironsource.IronsourceManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameManager;
import com.games.gp.sdks.ad.channel.mobvista.MobvistaManager;
import com.games.gp.sdks.ad.channel.oneway.OnewayManager;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.channel.vungle.VungleManager;

import java.util.Locale;

public enum ChannelType {
    /**
     * The empty name marks "no channel"; GetNextChannel returns this constant when a list is
     * empty.
     */
    Null(""),
    vungle("vungle"),
    unity("unity"),
    oneway("oneway"),
    facebook("facebook"),
    admob("admob"),
    mobvista("mobvista"),
    applovin("applovin"),
    adcolony("adcolony"),
    ironsource("ironsource"),
    gmg("gmg");

    private String _name = "";
    ChannelType(String name){
        _name = name;
    }

    /**
     * Returns the network's singleton through its getInstance on every call. Null, and any
     * constant without a case here, falls back to DefaultChannel.
     */
    public BaseChannel Manager(){
        BaseChannel _base;
        switch (this){
            case oneway:{
                _base = OnewayManager.getInstance();
                break;
            }
            case facebook:{
                _base = FacebookManager.getInstance();
                break;
            }
            case admob:{
                _base = AdMobManager.getInstance();
                break;
            }
            case vungle:{
                _base = VungleManager.getInstance();
                break;
            }
            case unity:{
                _base = UnityManager.getInstance();
                break;
            }
            case mobvista:
                _base = MobvistaManager.getInstance();
                break;
            case applovin:
                _base = ApplovinManager.getInstance();
                break;
            // The constant gmg resolves to MobiGameManager.
            case gmg:{
                _base = MobiGameManager.getInstance();
                break;
            }
            case adcolony:{
                _base = AdcolonyManager.getInstance();
                break;
            }
            case ironsource:{
                _base = IronsourceManager.getInstance();
                break;
            }
            case Null:
            default:
                _base = DefaultChannel.GetInstance();break;
        }
        return _base;
    }

    /**
     * Used to build log strings, e.g. BaseChannel's "<name>_<type>_<message>".
     */
    public String GetName(){
        return _name;
    }

    /**
     * Lowercases with Locale.ENGLISH so "Unity" and "UNITY" give unity under any device locale. An
     * unknown name, or null input, throws inside the try and yields Null. "Null" also yields Null,
     * because it lowercases to "null" and valueOf is case-sensitive.
     */
    public static ChannelType ParesType(String _type_name){
        ChannelType _type = ChannelType.Null;
        try {
            _type = ChannelType.valueOf(_type_name.toLowerCase(Locale.ENGLISH));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _type;
    }
}
