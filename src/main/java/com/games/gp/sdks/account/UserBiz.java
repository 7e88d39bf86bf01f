/*
 * Keeps this device's saved login state and drives login through UserNet. State is split across
 * three record stores, each named by a prefix plus URLConfig.getFlag(), so each flag value sees
 * its own set. "splr_" holds one JSON account per username, "sptr_" one JSON token per username,
 * and "spv_" the last-login username under key "spllu". login and quickReg write all three and set
 * Global.curAccount. The update methods move token, record and last-login pointer together, and
 * they need Global.curAccount to be set first.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UserBiz {

    private static final String PARAM_UID = "uid";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_IS_AUTO_LOGIN = "is_auto_login";
    private static final String PARAM_IS_REMEMBER_PWD = "is_remember_pwd";
    private static final String PARAM_JOY_COIN = "joycoin";
    private static final String PARAM_AVATAR = "avatar";
    private static final String PARAM_SYSTEM_AVATAR = "system_avatar";
    private static final String PARAM_NICKNAME = "nickname";
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_GENDER = "gender";
    private static final String PARAM_USER_TYPE = "user_type";
    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_EXPIRED_TIME = "expired_time";
    private static final String PARAM_EMAIL = "email";
    private static final String REG_TIME = "regTime";

    private Context mContext;

    /**
     * Used by quickReg and login; updateUser builds its own UserNet instead.
     */
    private UserNet accountNet;

    public UserBiz(Context context){
        this.mContext = context;
        accountNet = new UserNet(context);
    }

    /**
     * Registers, then logs in at once with the returned username and password, with both flags on,
     * so the new account is saved like any other login. A reply without a body is returned as is,
     * with its error head; UserNet fills the body only for a positive status. Any exception yields
     * an empty Protocol.
     */
    public Protocol<User> quickReg(){
        Protocol<User> reg = null;
        try {
            reg = accountNet.quickReg();
            if (null == reg)
                reg = new Protocol<User>();
            if (reg != null && reg.body != null) {
                String username = reg.body.username;
                String password = reg.body.password;
                reg = login(username, password, true, true);
            }
        }catch (Exception ex){
            Logger.printStackTrace(ex);
            reg = new Protocol<User>();
        }
        return reg;
    }

    /**
     * Sends the token saved for this username along with the credentials, then rebuilds local
     * state from the reply. Only a reply with a body saves anything or replaces Global.curAccount.
     * A null reply, or an exception, gives an empty Protocol with nothing saved.
     */
    public Protocol<User> login(String username, String password, boolean isAutoLogin, boolean isRemeberPwd){
        Protocol<User> login = null;
        try {
            Token token = getToken(username);
            login = accountNet.login(username, password, token);
            if(login == null) {
                // 参数不完整，无法后续的流程
                Logger.d("login : " + username + " protocol null");
                login = new Protocol<User>();
            }else{
                // Status -1 drops the local record for this username, and its last-login pointer
                // if it named this username.
                if (login.head!=null && login.head.status == -1) {
                    Logger.d("login : " + username + " not exist");
                    // 用户不存在则删除该记录
                    this.deleteLoginRecord(username);
                }
            }
            // The server's token replaces the one sent. The plain password, the caller's flags and
            // the caller's username overwrite the reply's values. regTime comes from Global, which
            // UserNet sets only when the reply has regTime, so an older value carries over
            // otherwise.
            if (login.body != null){
                token = login.body.token;
                login.body.password = password;
                login.body.isAutoLogin = isAutoLogin;
                login.body.isRememberPwd = isRemeberPwd;
                // 保存token
                login.body.token = token;
                login.body.regTime = Global.regTime;
                login.body.username = username;

                // 保存登录信息
                saveToken(login.body.username, token);
                // 记录最后一次登录记录
                saveLastLoginUsername(login.body.username);
                // 保存返回的用户信息
                saveLoginRecord(login.body);

                // 缓存到Global
                Global.curAccount = login.body;
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            login = new Protocol<User>();
        }
        return login;
    }

    /**
     * Renames the saved account, keeping its token and password. If no record exists for
     * oldUserKey, only Global.curAccount changes.
     */
    public void updateUsername(String username, String oldUserKey){
        changeLoginRecord(oldUserKey, username, null);
        Global.curAccount.username=username;
    }

    /**
     * Acts only when a saved record exists and its stored password is null or equals pwd. Records
     * saved without remember-password load no password, so they accept any pwd. Example: stored
     * "abc" with pwd "abd" changes nothing, not even Global.curAccount.
     */
    public void updateNickname(String nickName, String userkey, String pwd){
        User user = getLoginRecord(userkey);
        if (user != null && (user.password == null || user.password.equals(pwd))){
            user.nickname = nickName;
            changeLoginRecord(userkey, user);
            Global.curAccount.nickname = nickName;
        }
    }

    /**
     * The saved record keeps the new password only if its isRememberPwd is true; Global.curAccount
     * gets it either way.
     */
    public void updatePassword(String password, String userkey){
        changeLoginRecord(userkey, null, password);
        Global.curAccount.password = password;
    }

    /**
     * The token must be read before delToken removes it. The deletes may briefly point the
     * last-login name at another account, because deleteLastLoginUsername picks from the records
     * still present. The saves that follow overwrite it, so the final pointer is newUserKey. A
     * null newUserKey rewrites the entry in place.
     */
    private void changeLoginRecord(String oldUserKey, String newUserKey, String password){
        User user = getLoginRecord(oldUserKey);
        if (user == null)
            return;
        if(newUserKey == null){
            newUserKey = oldUserKey;
        }else{
            user.username = newUserKey;
        }
        if (password != null){
            user.password = password;
        }
        Token token = getToken(oldUserKey);
        delToken(oldUserKey);
        deleteLastLoginUsername();
        deleteLoginRecord(oldUserKey);
        saveLastLoginUsername(newUserKey);
        saveLoginRecord(user);
        saveToken(newUserKey, token);
    }

    /**
     * Same sequence, but the target key is user.username. A caller who changed the name on the
     * object gets a rename, otherwise an in-place rewrite. A null user does nothing.
     */
    private void changeLoginRecord(String oldUserKey, User user){
        if (user != null) {
            Token token = getToken(oldUserKey);
            delToken(oldUserKey);
            deleteLastLoginUsername();
            deleteLoginRecord(oldUserKey);
            saveLastLoginUsername(user.username);
            saveLoginRecord(user);
            saveToken(user.username, token);
        }
    }

    /**
     * Null, empty or unparsable input gives null. Missing keys leave the Token's defaults.
     */
    private Token convertToToken(String tokenStr){
        try {
            if (null != tokenStr && !tokenStr.equals("")) {
                JSONObject resJson = new JSONObject(tokenStr);
                if (resJson != null) {
                    Token token = new Token();

                    if (resJson.has(PARAM_TOKEN))
                        token.value = resJson.getString(PARAM_TOKEN);

                    if (resJson.has(PARAM_EXPIRED_TIME))
                        token.expiredTime = resJson.getLong(PARAM_EXPIRED_TIME);
                    return token;
                }
            }
        }catch (Exception ex){
            Logger.printStackTrace(ex);
        }
        return null;
    }

    /**
     * A null token gives null. org.json's put drops a key whose value is null, so a token with a
     * null value reads back with value unset.
     */
    private String convertToString(Token token){
        try {
            if (null != token) {
                JSONObject resJson = new JSONObject();

                resJson.put(PARAM_TOKEN, token.value);

                resJson.put(PARAM_EXPIRED_TIME, token.expiredTime);
                return resJson.toString();
            }
        }catch (Exception ex){
            Logger.printStackTrace(ex);
        }
        return null;
    }

    public void saveToken(String id, Token token){
        String flag = URLConfig.getFlag();
        String recordName = "sptr_" + flag;
        RecordUtil.writeRecord(mContext, recordName, id, convertToString(token));
    }

    public Token getToken(String id){
        String flag = URLConfig.getFlag();
        String recordName = "sptr_" + flag;
        String jsonStr = RecordUtil.readRecord(mContext, recordName, id);
        Token token = convertToToken(jsonStr);
        return token;
    }

    public void delToken(String id){
        String flag = URLConfig.getFlag();
        String recordName = "sptr_" + flag;
        RecordUtil.removeRecord(mContext, recordName, id);
    }

    private void saveLastLoginUsername(String username){
        String flag = URLConfig.getFlag();
        String recordName = "spv_" + flag;
        RecordUtil.writeRecord(mContext, recordName, "spllu", username);
    }

    /**
     * Saving the same username again replaces the earlier entry and also makes it the last login.
     * The token is not in this JSON; convertToAccount reattaches it from "sptr_".
     */
    public void saveLoginRecord(User account) {
        if (account != null) {
            String flag = URLConfig.getFlag();
            String recordName = "splr_" + flag;
            RecordUtil.writeRecord(mContext, recordName, account.username, convertToAccountJsonStr(account));
            saveLastLoginUsername(account.username);
        }
    }

    /**
     * Re-reads and re-parses the whole store, then searches it linearly. A null or empty key, or
     * an empty store, gives null.
     */
    public User getLoginRecord(String userKey) {
        if (userKey != null && !userKey.equals("")) {
            ArrayList<User> accounts = getLoginRecords();
            if (accounts != null && accounts.size() > 0) {
                for (User account : accounts) {
                    if (account.username.equals(userKey)) {
                        return account;
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when the store is empty. Entries that fail to parse
     * are skipped. The rest are sorted by User's own ordering, and deleteLastLoginUsername takes
     * the last of them.
     */
    public ArrayList<User> getLoginRecords() {
        ArrayList<User> records = new ArrayList<User>();
        String flag = URLConfig.getFlag();
        String recordName = "splr_" + flag;
        HashMap<String, String> recordPairs = RecordUtil.readAllRecord(mContext, recordName);
        if (recordPairs != null && recordPairs.size() > 0) {
            Set<Map.Entry<String, String>> recordEntries = recordPairs.entrySet();
            for (Iterator<Map.Entry<String, String>> it = recordEntries.iterator(); it.hasNext();) {
                Map.Entry<String, String> accountPair = it.next();
                String jsonStr = accountPair.getValue();
                User account = convertToAccount(jsonStr);
                if (account != null)
                    records.add(account);
            }
            Collections.sort(records);
        } else {
            records = null;
        }
        return records;
    }

    /**
     * Absent keys keep the User's defaults, except avatar, which becomes "". The token is looked
     * up in "sptr_" by the parsed username. Bad JSON or a wrong value type returns null.
     */
    private User convertToAccount(String accountJsonStr) {
        try {
            JSONObject accountJson = new JSONObject(accountJsonStr);
            User account = new User();

            if (accountJson.has(PARAM_UID))
                account.uid = accountJson.getInt(PARAM_UID);

            if (accountJson.has(PARAM_IS_AUTO_LOGIN))
                account.isAutoLogin = accountJson.getBoolean(PARAM_IS_AUTO_LOGIN);

            if (accountJson.has(PARAM_IS_REMEMBER_PWD))
                account.isRememberPwd = accountJson
                        .getBoolean(PARAM_IS_REMEMBER_PWD);

            if (accountJson.has(PARAM_JOY_COIN))
                account.joyCoin = accountJson.getLong(PARAM_JOY_COIN);

            if (accountJson.has(PARAM_AVATAR))
                account.avatar = accountJson.getString(PARAM_AVATAR);
            else
                account.avatar = "";

            if (accountJson.has(PARAM_SYSTEM_AVATAR))
                account.systemAvatar = accountJson.getInt(PARAM_SYSTEM_AVATAR);

            if (accountJson.has(PARAM_NICKNAME))
                account.nickname = accountJson.getString(PARAM_NICKNAME);

            if (accountJson.has(PARAM_USERNAME))
                account.username = accountJson.getString(PARAM_USERNAME);

            if (accountJson.has(PARAM_GENDER))
                account.gender = accountJson.getInt(PARAM_GENDER);

            if (accountJson.has(PARAM_USER_TYPE))
                account.userType = accountJson.getInt(PARAM_USER_TYPE);

            // Token
            account.token = this.getToken(account.username);

            if (accountJson.has(PARAM_EMAIL))
                account.email = accountJson.getString(PARAM_EMAIL);

            // isRememberPwd is parsed above, so this check sees the stored flag. This matches
            // convertToAccountJsonStr, which writes the password only when the flag is set.
            if (account.isRememberPwd && accountJson.has(PARAM_PASSWORD))
                account.password = accountJson.getString(PARAM_PASSWORD);

            if (accountJson.has(REG_TIME))
                account.regTime = accountJson.getLong(REG_TIME);

            return account;
        } catch (Exception ex) {
            Logger.d("将Json字符串转换为Account类异常");
            Logger.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Null or empty avatar, nickname and email are left out, so avatar reads back as "" and the
     * others stay unset. The stored key is "joycoin", while the server reply uses "coin".
     */
    private String convertToAccountJsonStr(User account) {
        try {
            JSONObject accountJson = new JSONObject();
            accountJson.put(PARAM_UID, account.uid);
            accountJson.put(PARAM_IS_REMEMBER_PWD, account.isRememberPwd);
            accountJson.put(PARAM_IS_AUTO_LOGIN, account.isAutoLogin);
            accountJson.put(PARAM_JOY_COIN, account.joyCoin);
            if (account.avatar != null && !"".equals(account.avatar))
                accountJson.put(PARAM_AVATAR, account.avatar);
            accountJson.put(PARAM_SYSTEM_AVATAR, account.systemAvatar);
            if (account.nickname != null && !"".equals(account.nickname))
                accountJson.put(PARAM_NICKNAME, account.nickname);
            accountJson.put(PARAM_USERNAME, account.username);
            accountJson.put(PARAM_GENDER, account.gender);
            accountJson.put(PARAM_USER_TYPE, account.userType);

            if (account.email != null && !"".equals(account.email))
                accountJson.put(PARAM_EMAIL, account.email);
            if (account.isRememberPwd)
                accountJson.put(PARAM_PASSWORD, account.password);
            accountJson.put(REG_TIME, account.regTime);

            return accountJson.toString();
        } catch (Exception ex) {
            Logger.d("将Account类转换为Json字符串异常");
            Logger.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Clears the pointer, then, if any records remain, points it at the last one in sorted order;
     * with no records it stays cleared. If called before a record is removed, it may pick that
     * record, so the caller must write the pointer again.
     */
    public void deleteLastLoginUsername(){
        String flag = URLConfig.getFlag();
        String recordName = "spv_" + flag;
        RecordUtil.removeRecord(mContext, recordName, "spllu");
        ArrayList<User> records = getLoginRecords();
        if (records != null && records.size() > 0){
            User loginRecord = records.get(records.size() - 1);
            if (loginRecord != null){
                saveLastLoginUsername(loginRecord.username);
            }
        }
        Logger.d("deleteLastLoginUsername and replace lastLoginRecord");
    }

    /**
     * Null when the pointer is missing or names a record that is gone.
     */
    public User getLastLoginRecord(){
        String lastLoginUserKey = getLastLoginUsername();
        return getLoginRecord(lastLoginUserKey);
    }

    /**
     * The record is removed first, so a replacement pointer is picked only from the records that
     * remain. The token in "sptr_" stays.
     */
    public void deleteLoginRecord(String userKey) {
        String flag = URLConfig.getFlag();
        String recordName = "splr_" + flag;
        RecordUtil.removeRecord(mContext, recordName, userKey);
        // 若删除的是最后一个登录纪录，再删除最后一次登录纪录
        String lastLoginUsername = getLastLoginUsername();
        if (lastLoginUsername != null && lastLoginUsername.equals(userKey)){
            deleteLastLoginUsername();
        }
    }

    public String getLastLoginUsername() {
        String flag = URLConfig.getFlag();
        String recordName = "spv_" + flag;
        String username = RecordUtil.readRecord(mContext, recordName, "spllu");
        return username;
    }

    /**
     * Tokens in "sptr_" are not cleared.
     */
    public void clearAllLoginRecord() {
        String flag = URLConfig.getFlag();
        String recordName = "splr_" + flag;
        RecordUtil.clearRecord(mContext, recordName);
        RecordUtil.removeRecord(mContext, "spv_" + flag, "spllu");
    }

    /**
     * With no username, logs in from the last saved record, or quick-registers when none exists. A
     * username with a null or empty password matches neither branch and returns null. A saved
     * record without remember-password passes a null password on.
     */
    public Protocol<User> fastLogin(String username, String password) {
        Protocol<User> fastData = null;
        // 未传入用户名时，使用最后一次登录纪录登录
        if (username == null || "".equals(username)) {
            fastData = new Protocol<User>();
            fastData.body = UserAPI.getLastLoginRecord(mContext);
            if (fastData.body == null) {
                // 本地没有登录记录，则快速注册
                Logger.d("fastLogin : reg");
                fastData = UserAPI.quickReg(mContext);
            } else {
                // Seeds Global.regTime from the saved record, so a login that copies
                // Global.regTime keeps this value when the reply lacks one.
                Global.regTime = fastData.body.regTime;
                Logger.d("fastLogin : login use local uname : " + fastData.body.username);
                // 根据本地纪录进行登录
                fastData = UserAPI.login(mContext, fastData.body.username,
                        fastData.body.password, fastData.body.isAutoLogin,
                        fastData.body.isRememberPwd);
            }
        } else if (password != null && !"".equals(password)) {
            // 如果传入的用户名和密码均不为空，直接使用用户名和密码登录
            Logger.d("fastLogin - login : " + username);
            fastData = UserAPI.login(mContext, username, password, true, true);
        }
        return fastData;
    }

    /**
     * 更新用户昵称和手机号码到服务器
     * @param nickName
     * @param phoneNumber
     * @param token
     * @return
     */
    public String updateUser(String nickName, String phoneNumber, String token){
        // Returns the raw server reply, or "" when the request throws.
        return new UserNet(mContext).updateUser(nickName, phoneNumber, token);
    }

}
