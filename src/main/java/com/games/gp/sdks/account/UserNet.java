/*
 * Performs the account HTTP requests and turns their JSON replies into Protocol<User> for UserBiz.
 * quickReg and login build form parameters and pass them to postAccount. postAccount posts them,
 * reads the head, and parses a User body only for a positive status. Network exceptions become a
 * Protocol with a negative status and one of the messages from loadResource; it is kept in the
 * protocol field. Parsing also copies regTime and the server time into Global.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.util.SparseArray;

import com.games.gp.sdks.Logger;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserNet extends BaseNet {
    private static final String PARAM_ID = "id";
    private static final String PARAM_UID = "uid";
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_NICKNAME = "nickname";
    private static final String PARAM_GENDER = "gender";
    private static final String PARAM_USER_TYPE = "user_type";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_JOY_COIN = "coin";
    private static final String PARAM_AVATAR = "avatar";
    private static final String PARAM_SYSTEM_AVATAR = "system_avatar";

    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_EXPIRED_TIME = "expired_time";
    private static final String PARAM_EMAIL = "email";
    private static final String REG_TIME = "regTime";
    private static final String LOGIN_TYPE = "loginType";
    private static final String LOGIN_TIME = "time";

    private static final String PARAM_CHANNEL = "channel";
    private static final String PARAM_PROVINCE = "city";
    private static final String PARAM_USER = "user";
    private static final String PARAM_HAS_SELECT_INFOS = "ziliao";
    private static final String PARAM_TYPE = "realAdType";
    /**
     * 是否在线：1在线，0不在线
     */
    private static final String PARAM_GAMEBOX_ONLINE = "gamebox";

    /**
     * Last error Protocol built in a catch block, shared across calls on this instance;
     * postAccount returns it for a null reply, so that can be a stale error or null.
     */
    private Protocol<User> protocol = null;
    private String strConnectFailed = null;
    private String strConnectClose = null;
    private String strConnectLose = null;
    private String strNetError = null;
    private String strTimeOut = null;

    public UserNet(Context context) {
        super(context);
        loadResource();
    }

    /**
     * 加载资源
     */
    private void loadResource() {
        // The catch blocks read these messages, so they must be set in the constructor.
        strConnectClose = "连接关闭";
        strConnectLose = "失去连接";
        strConnectFailed = "连接失败";
        strNetError = "网络错误";
        strTimeOut = "网络超时";
    }

    /**
     * 快速注册获取游戏账号
     *
     * @return Protocol
     */
    public Protocol<User> quickReg(){
        Protocol<User> reg;
        try {
            String url = "http://auth.playhub.example:8100/user/quickReg";
            String jsonName = "";
            // An empty jsonName makes postAccount read the user from the reply's top level.
            List<BasicNameValuePair> params = getBasicParams(url);
            reg = postAccount(url, params,jsonName);
        } catch (Exception ex) {
            // postAccount catches its own exceptions, so this block sees only failures from
            // building the parameters.
            Logger.printStackTrace(ex);
            this.protocol = new Protocol<User>();
            // ConnectException is a subclass of SocketException, so it must be tested first to get
            // -10001 rather than -10002. Any other exception type leaves the head as the Protocol
            // constructor made it.
            if (ex instanceof ConnectException) {
                this.protocol.head.status = -10001;
                this.protocol.head.msg = strConnectClose;
            } else if (ex instanceof SocketException) {
                this.protocol.head.status = -10002;
                this.protocol.head.msg = strConnectFailed;
            } else if (ex instanceof EOFException) {
                this.protocol.head.status = -10003;
                this.protocol.head.msg = strConnectLose;
            } else if (ex instanceof UnknownHostException) {
                this.protocol.head.status = -10004;
                this.protocol.head.msg = strNetError;
            } else if (ex instanceof SocketTimeoutException) {
                this.protocol.head.status = -10005;
                this.protocol.head.msg = strTimeOut;
            }
            reg = this.protocol;
        }
        return reg;
    }

    /**
     * 使用账号、密码登录
     *
     * @param username
     * @param password
     * @return Protocol
     */
    public Protocol<User> login(String username, String password, Token token){
        // Returns null if building the parameters throws; UserBiz.login turns that null into an
        // empty Protocol.
        Protocol<User> login = null;
        try {
            String url = "http://auth.playhub.example:8100/user/login";
            List<BasicNameValuePair> params = getBasicParams(url);
            params = Utils.getPackageInfo(mContext, params);
            params.add(new BasicNameValuePair(PARAM_USERNAME, username));
            params.add(new BasicNameValuePair(LOGIN_TYPE, String.valueOf(Global.loginType)));
            // The server gets Tools.MD5 of the password, while UserBiz.login keeps the plain value
            // in the saved record.
            params.add(new BasicNameValuePair(PARAM_PASSWORD, Tools.MD5(password)));
            // Added only when UserBiz found a token saved for this username, so a first login
            // sends none.
            if (token != null)
                // 带上一次登录成功的token
                params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            params.add(new BasicNameValuePair(PARAM_CHANNEL, String.valueOf(1)));
            login = postAccount(url, params,
                    null);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return login;
    }

    /**
     * 提交账号请求并解析返回结果
     *
     * @param apiUrl
     * @param params
     * @param jsonName
     * @return Protocol<User>
     */
    private Protocol<User> postAccount(String apiUrl,
                                       List<BasicNameValuePair> params, String jsonName) {
        try {
            JSONObject resJson = HttpClientUtil.postJSON(apiUrl, params);
            Logger.d("login - result fields: " + (resJson != null ? resJson.length() : 0));
            // A null reply falls through to the final return, which gives back the protocol field
            // rather than a fresh object.
            if (resJson != null) {
                Protocol<User> protocol = new Protocol<User>();
                protocol.head = parseProtocolHead(resJson);
                // For a zero or negative status, such as -1, only the head is returned. A non-null
                // jsonName that is not empty selects a nested object; if that key is missing, the
                // catch below runs. parseAccountFromJson can still return null, leaving a positive
                // head with no body.
                if (protocol.head != null && protocol.head.status > 0) {
                    JSONObject jsonBody = resJson;
                    if (jsonName != null && !jsonName.equals("")) {
                        jsonBody = resJson.getJSONObject(jsonName);
                    }
                    protocol.body = parseAccountFromJson(jsonBody);
                }
                return protocol;
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            this.protocol = new Protocol<User>();
            // Same mapping and ordering rule as in quickReg.
            if (ex instanceof ConnectException) {
                this.protocol.head.status = -10001;
                this.protocol.head.msg = strConnectClose;
            } else if (ex instanceof SocketException) {
                this.protocol.head.status = -10002;
                this.protocol.head.msg = strConnectFailed;
            } else if (ex instanceof EOFException) {
                this.protocol.head.status = -10003;
                this.protocol.head.msg = strConnectLose;
            } else if (ex instanceof UnknownHostException) {
                this.protocol.head.status = -10004;
                this.protocol.head.msg = strNetError;
            } else if (ex instanceof SocketTimeoutException) {
                this.protocol.head.status = -10005;
                this.protocol.head.msg = strTimeOut;
            }
        }
        return this.protocol;
    }

    /**
     * 从Json对象中解析出Account类
     *
     * @param resJson
     * @return User
     */
    private User parseAccountFromJson(JSONObject resJson) {
        // A value of the wrong type makes the outer catch return null, which loses the whole body.
        // The "ziliao" and "appList" sections have their own try, so a bad entry there keeps the
        // fields already read.
        try {
            User account = new User();
            // "id" wins when both are present.
            if (resJson.has(PARAM_ID))//用户ID
                account.uid = resJson.getInt(PARAM_ID);
            else if (resJson.has(PARAM_UID))//兼容uid字段
                account.uid = resJson.getInt(PARAM_UID);

            if (resJson.has(PARAM_USERNAME))
                account.username = resJson.getString(PARAM_USERNAME);

            if (resJson.has(PARAM_NICKNAME))//昵称
                account.nickname = resJson.getString(PARAM_NICKNAME);

            if (resJson.has(PARAM_USER_TYPE))//用户类型
                account.userType = resJson.getInt(PARAM_USER_TYPE);

            if (resJson.has(PARAM_AVATAR))//自定义头像地址
                account.avatar = resJson.getString(PARAM_AVATAR);
            if (resJson.has(PARAM_JOY_COIN))//乐币
                account.joyCoin = resJson.getLong(PARAM_JOY_COIN);
            if (resJson.has(PARAM_SYSTEM_AVATAR))//系统头像编号
                account.systemAvatar = resJson.getInt(PARAM_SYSTEM_AVATAR);
            if (resJson.has(PARAM_GENDER))//性别
                account.gender = resJson.getInt(PARAM_GENDER);
            if (resJson.has(PARAM_TYPE))//用户来源
                account.type = resJson.getInt(PARAM_TYPE);
            if (resJson.has(PARAM_PASSWORD))//密码
                account.password = resJson.getString(PARAM_PASSWORD);
            if (resJson.has(PARAM_EMAIL))//邮箱
                account.email = resJson.getString(PARAM_EMAIL);

            //补充资料返回的字段
            if (resJson.has(PARAM_HAS_SELECT_INFOS)){
                // The list exists as soon as the key does, so it is empty rather than null when
                // the array is empty or fails to parse. A "username" entry also sets
                // isUpdateUsername.
                account.hasSelectInfos = new ArrayList<String>();
                try{
                    JSONArray selectInfoJson = resJson.getJSONArray(PARAM_HAS_SELECT_INFOS);
                    if (selectInfoJson != null && selectInfoJson.length() > 0) {
                        for(int i = 0; i< selectInfoJson.length(); i++){
                            String name = selectInfoJson.getString(i);
                            if (name.equals(PARAM_USERNAME))
                                account.isUpdateUsername = true;
                            account.hasSelectInfos.add(name);
                        }
                    }
                }catch (Exception ex){
                    Logger.printStackTrace(ex);
                }
            }

            // expired_time is read only when "token" is also present; UserBiz.login saves this
            // token for the next login.
            if (resJson.has(PARAM_TOKEN)) {
                account.token = new Token();
                account.token.value = resJson.getString(PARAM_TOKEN);

                if (resJson.has(PARAM_EXPIRED_TIME))
                    account.token.expiredTime = resJson
                            .getLong(PARAM_EXPIRED_TIME);
            }

            // Any nonzero integer counts as true, e.g. 2 gives true and 0 false.
            if (resJson.has(PARAM_GAMEBOX_ONLINE)) {
                account.isGameboxOnline = resJson.getInt(PARAM_GAMEBOX_ONLINE) != 0;
            }

            if (resJson.has("online")) {
                account.isOnline = resJson.getInt("online") != 0;
            }
            if (resJson.has("appname")) {
                account.appName = resJson.getString("appname");
            }
            if (resJson.has("appList")){
                // Keys must parse as integers; a non-numeric key throws into the inner catch,
                // keeping only the entries added before it.
                account.playedAppNams = new SparseArray<String>();
                try {
                    JSONObject appListJson = resJson.getJSONObject("appList");
                    Iterator it = appListJson.keys();
                    while(it.hasNext()) {
                        // get the key as a string
                        String key = (String)it.next();
                        Object resultobj = appListJson.get(key);
                        account.playedAppNams.put(Integer.parseInt(key),resultobj.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            if (resJson.has("score")) {//积分
                account.score = resJson.getInt("score");
            }
            if (resJson.has("autograph")) {
                account.signature = resJson.getString("autograph");
            }
            if (resJson.has(PARAM_PROVINCE)) {//用户注册省份编号
                account.province = resJson.getInt(PARAM_PROVINCE);
            }
            // UserBiz.login copies Global.regTime into the saved account, so a reply without
            // regTime leaves an earlier value in Global.
            if (resJson.has(REG_TIME)) {//用户注册时间
                account.regTime = resJson.getLong(REG_TIME);
                Global.regTime = resJson.getLong(REG_TIME);
            }
            if (resJson.has(LOGIN_TIME)) {//当前服务器时间
                account.loginTime=resJson.getLong(LOGIN_TIME);
                Global.curTime= account.loginTime;
            }
            return account;
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return null;
    }

    // 更新用户昵称和手机号码
    public String updateUser(String nickName, String phoneNumber, String token){
        // Uses the no-argument getBasicParams, unlike quickReg and login. Callers get "" both when
        // the request throws and when the reply is empty.
        List<BasicNameValuePair> param = getBasicParams();
        param.add(new BasicNameValuePair("nickname", nickName));
        param.add(new BasicNameValuePair("phone", phoneNumber));
        param.add(new BasicNameValuePair("token", token));
        String url = "http://auth.playhub.example:8100/user/updateUser";
        String results = "";
        try {
            results = HttpClientUtil.postString(url, param);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return results;
    }
}
