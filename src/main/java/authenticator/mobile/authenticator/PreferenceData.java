/*
 * Reads and writes the app's settings in one private SharedPreferences file: backup switch and
 * frequency, the app-lock switches, the stored PIN or pattern with their security questions and
 * answers, and the theme. Each setter puts one key through a single shared editor and commits it
 * synchronously, so the value is on disk when the setter returns. Each getter reads straight from
 * the preferences and falls back to a fixed default when the key is missing. The pattern lives
 * under one key as a comma-joined string, written either raw or from a list.
 */
package authenticator.mobile.authenticator;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PreferenceData {

    /**
     * Used only to open the preferences in the constructor.
     */
    Context context;
    private static final String TAG = "PreferenceData";
    /**
     * Name of the preferences file; renaming it makes every setting read back as its default.
     */
    public static final String PREF_NAME = "authPreference";

    // Auto Settings Key
    public static final String AUTO_BACKUP_ON_OFF = "autoBackup";
    public static final String AUTO_BACKUP_TYPE = "autoBackupType";
    public static final String AUTO_APP_LOCK_SETTING = "autoAppLockSetting";
    public static final String AUTO_PIN_APP_LOCK = "autoPinAppLock";
    public static final String AUTO_PIN_APP_LOCK_VALUE = "autoPinAppLockValue";
    public static final String AUTO_BIOMETRIC_APP_LOCK = "autoBiometricAppLock";
    public static final String AUTO_PATTERN_APP_LOCK = "autoPatternAppLock";
    /**
     * Shared by setPatternAppLockValue, setPatternPin and both pattern getters, so the raw string
     * and the list form are two views of the same stored value.
     */
    public static final String AUTO_PATTERN_APP_LOCK_VALUE = "autoPatternAppLockValue";
    public static final String AUTO_PATTERN_APP_LOCK_SECURITY_QUESTION = "autoPatternAppLockSecurityQuestion";
    public static final String AUTO_PATTERN_APP_LOCK_SECURITY_ANSWER = "autoPatternAppLockSecurityAnswer";
    public static final String AUTO_PIN_APP_LOCK_SECURITY_QUESTION = "autoPinAppLockSecurityQuestion";
    public static final String AUTO_PIN_APP_LOCK_SECURITY_ANSWER = "autoPinAppLockSecurityAnswer";
    public static final String APP_THEME = "appTheme";

    SharedPreferences prefGlobal;
    /**
     * One editor is created up front and reused by every setter; each setter commits right after
     * its put, so no change is left pending for a later call.
     */
    SharedPreferences.Editor editorGlobal;

    public PreferenceData(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app's user id.
        prefGlobal = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editorGlobal = prefGlobal.edit();
    }

    // Get Auto Backup Value
    public boolean getAutoBackup() {
        // False until set, so backup starts off on a fresh install.
        return prefGlobal.getBoolean(AUTO_BACKUP_ON_OFF, false);
    }

    // Set Auto Backup Value
    public void setAutoBackup(boolean autoBackupValue){
        editorGlobal.putBoolean(AUTO_BACKUP_ON_OFF, autoBackupValue);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editorGlobal.commit();
    }

    // Auto Backup Type
    public String getAutoBackupType() {
        // "Weekly" is returned until a type has been saved.
        return prefGlobal.getString(AUTO_BACKUP_TYPE, "Weekly");
    }

    // Set Auto Backup Type Value
    public void setAutoBackupType(String autoBackupType){
        editorGlobal.putString(AUTO_BACKUP_TYPE, autoBackupType);
        editorGlobal.commit();
    }

    // Auto App Lock Setting
    public boolean getAutoAppLock() {
        return prefGlobal.getBoolean(AUTO_APP_LOCK_SETTING, false);
    }

    // Set Auto App Lock Setting
    public void setAutoAppLock(boolean autoAppLockSetting){
        editorGlobal.putBoolean(AUTO_APP_LOCK_SETTING, autoAppLockSetting);
        editorGlobal.commit();
    }

    // Get Pin App Lock Setting
    public boolean getPinAppLock() {
        return prefGlobal.getBoolean(AUTO_PIN_APP_LOCK, false);
    }

    // Set Pin App Lock Setting
    public void setPinAppLock(boolean autoPinAppLockSetting){
        editorGlobal.putBoolean(AUTO_PIN_APP_LOCK, autoPinAppLockSetting);
        editorGlobal.commit();
    }

    // Get Pin
    public String getPinAppLockValue() {
        // Null when no PIN has been saved, so callers must handle that case.
        return prefGlobal.getString(AUTO_PIN_APP_LOCK_VALUE, null);
    }

    // Set Pin
    public void setPinAppLockValue(String pinAppLockValue){
        editorGlobal.putString(AUTO_PIN_APP_LOCK_VALUE, pinAppLockValue);
        editorGlobal.commit();
    }





    // Get Biometric App Lock Setting
    public boolean getBiometricAppLock() {
        return prefGlobal.getBoolean(AUTO_BIOMETRIC_APP_LOCK, false);
    }

    // Set Biometric App Lock Setting
    public void setBiometricAppLock(boolean biometricAppLockSetting){
        editorGlobal.putBoolean(AUTO_BIOMETRIC_APP_LOCK, biometricAppLockSetting);
        editorGlobal.commit();
    }





    // Get Pattern App Lock Setting
    public boolean getPatternAppLock() {
        return prefGlobal.getBoolean(AUTO_PATTERN_APP_LOCK, false);
    }

    // Set Pattern App Lock Setting
    public void setPatternAppLock(boolean autoPatternAppLockSetting){
        editorGlobal.putBoolean(AUTO_PATTERN_APP_LOCK, autoPatternAppLockSetting);
        editorGlobal.commit();
    }

    // Get Pattern
    public String getPatternAppLockValue() {
        // Returns the stored string unchanged, including the trailing comma that setPatternPin
        // writes.
        return prefGlobal.getString(AUTO_PATTERN_APP_LOCK_VALUE, null);
    }

    // Set Pattern
    public void setPatternAppLockValue(String patternAppLockValue){
        editorGlobal.putString(AUTO_PATTERN_APP_LOCK_VALUE, patternAppLockValue);
        editorGlobal.commit();
    }

    // Get List of Pattern
    public List<String> getPatternPin() {
        // The result is null when no pattern was ever saved, an empty list when an empty string
        // was saved, and otherwise the non-empty comma-separated pieces in stored order.
        List<String> patternList = null;
        String patternKeyList = prefGlobal.getString(AUTO_PATTERN_APP_LOCK_VALUE, null);

        if (patternKeyList != null) {
            String[] splitArray;
            patternList = new ArrayList<>();
            if(!patternKeyList.isEmpty()) {
                splitArray = patternKeyList.split(",");
                for (String str : splitArray) {
                    // Empty pieces are dropped, so "1,5,9," and "1,,5,9" both give [1, 5, 9].
                    if (!str.isEmpty())
                        patternList.add(str);
                }
            }
        }
        return patternList;
    }

    // Set List of Pattern
    public void setPatternPin(List<String> listValue){
        StringBuilder str=new StringBuilder();
        for(String temp:listValue){
            str.append(temp).append(",");
        }
        editorGlobal.putString(AUTO_PATTERN_APP_LOCK_VALUE, str.toString());
        editorGlobal.commit();
    }

    // Get App Lock Security Question
    public String getAutoPatternAppLockSecurityQuestion() {
        return prefGlobal.getString(AUTO_PATTERN_APP_LOCK_SECURITY_QUESTION, null);
    }

    // Set App Lock Security Question
    public void setAutoPatternAppLockSecurityQuestion(String autoPatternAppLockSecurityQuestion){
        editorGlobal.putString(AUTO_PATTERN_APP_LOCK_SECURITY_QUESTION, autoPatternAppLockSecurityQuestion);
        editorGlobal.commit();
    }

    // Get App Lock Security Answer
    public String getAutoPatternAppLockSecurityAnswer() {
        return prefGlobal.getString(AUTO_PATTERN_APP_LOCK_SECURITY_ANSWER, null);
    }

    // Set App Lock Security Answer
    public void setAutoPatternAppLockSecurityAnswer(String autoPatternAppLockSecurityAnswer){
        editorGlobal.putString(AUTO_PATTERN_APP_LOCK_SECURITY_ANSWER, autoPatternAppLockSecurityAnswer);
        editorGlobal.commit();
    }



    // Get App Lock Security Question
    public String getAutoPinAppLockSecurityQuestion() {
        return prefGlobal.getString(AUTO_PIN_APP_LOCK_SECURITY_QUESTION, null);
    }

    // Set App Lock Security Question
    public void setAutoPinAppLockSecurityQuestion(String autoPinAppLockSecurityQuestion){
        editorGlobal.putString(AUTO_PIN_APP_LOCK_SECURITY_QUESTION, autoPinAppLockSecurityQuestion);
        editorGlobal.commit();
    }

    // Get App Lock Security Answer
    public String getAutoPinAppLockSecurityAnswer() {
        return prefGlobal.getString(AUTO_PIN_APP_LOCK_SECURITY_ANSWER, null);
    }

    // Set App Lock Security Answer
    public void setAutoPinAppLockSecurityAnswer(String autoPinAppLockSecurityAnswer){
        editorGlobal.putString(AUTO_PIN_APP_LOCK_SECURITY_ANSWER, autoPinAppLockSecurityAnswer);
        editorGlobal.commit();
    }



    // Get App Theme
    public String getAppTheme() {
        // "System(Default)" is returned until a theme has been saved; the setter stores any string
        // without checking it.
        return prefGlobal.getString(APP_THEME, "System(Default)");
    }

    // Set App Theme
    public void setAppTheme(String appTheme){
        editorGlobal.putString(APP_THEME, appTheme);
        editorGlobal.commit();
    }
}
