/*
 * Reads and writes the app's settings and saved video lists in the default SharedPreferences under
 * fixed string keys. Each method fetches the preferences again and writes through a fresh editor,
 * storing both in the public fields. Video lists are stored as Gson JSON strings and parsed back
 * into ArrayList<VideoItem>. Some setters persist with commit and others with apply, and each
 * getter supplies its own default for a missing key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class PreferencesManager {

    /**
     * Overwritten by every call, so this field only ever holds the instance fetched by the most
     * recent method.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;

    public PreferencesManager(Context context) {
        this.context = context;
    }

    public void setVideoTitle(String videoTitle) {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        editor = prefs.edit();
        editor.putString("video_title", videoTitle);
        // commit writes to storage synchronously, so the title is saved when this method returns.
        editor.commit();
    }


    public String getVideoTitle() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("video_title", "");
    }

    public String getVideoDuration() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("video_duration", "00:00");
    }

    public String getVideoTotal() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("video_total", "00:00");
    }

    public long getVideoCurrent() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no position has been stored.
        return prefs.getLong("video_current", 0);
    }

    public void setVideoList(ArrayList<VideoItem> videoList) {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        editor = prefs.edit();
        Gson jsonHelper = new Gson();
        String list = jsonHelper.toJson(videoList);
        // The list is stored as Gson JSON, so VideoItem's fields must be ones Gson can write and
        // read back.
        editor.putString("video_list", list);
        editor.commit();
    }


    public ArrayList<VideoItem> getVideoList() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With no saved list, null goes to fromJson, which then returns null.
        String videoList = prefs.getString("video_list", null);
        Gson jsonHelper = new Gson();
        // Parsing with a TypeToken yields ArrayList<VideoItem> elements, not generic maps.
        return jsonHelper.fromJson(videoList, new TypeToken<ArrayList<VideoItem>>() {
        }.getType());
    }

    public void setDefaultChoice(String defaultChoice) {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        editor = prefs.edit();
        editor.putString("default", defaultChoice);
        editor.commit();
    }


    public String getDefaultChoice() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("default", "Ask");
    }

    public void setServiceEnabled(boolean isChecked) {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        editor = prefs.edit();
        editor.putBoolean("service", isChecked);
        editor.commit();
    }

    public void setValidPath(String path) {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        editor = prefs.edit();
        editor.putString("valid_path", path);
        editor.commit();
    }

    public String getValidPath() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("valid_path", "");
    }

    public void setPrivateVideoList(ArrayList<VideoItem> videoList) {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        editor = prefs.edit();
        Gson jsonHelper = new Gson();
        String list = jsonHelper.toJson(videoList);
        editor.putString("video_list_private", list);
        // apply updates memory now and writes to storage in the background, unlike commit in
        // setVideoList.
        editor.apply();
    }


    public ArrayList<VideoItem> getPrivateVideoList() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson jsonHelper = new Gson();
        // The default is a serialized empty list, so with nothing saved this getter returns an
        // empty list rather than null.
        String list = prefs.getString("video_list_private", jsonHelper.toJson(new ArrayList<VideoItem>()));
        return jsonHelper.fromJson(list, new TypeToken<ArrayList<VideoItem>>() {
        }.getType());
    }

    public String getPrivatePin() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With no PIN saved the result is the four-letter string "null", not a null reference, so
        // callers compare against that text.
        return prefs.getString("private_pin", "null");
    }

    public void setPrivatePinConfirm(String pinConfirm) {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        editor = prefs.edit();
        // The same "private_pin_conform" key is used by the setter and the getter; changing it in
        // only one place would lose the stored value.
        editor.putString("private_pin_conform", pinConfirm);
        editor.commit();
    }

    public String getPrivatePinConfirm() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("private_pin_conform", "null");
    }

    public void setGridViewMode(int mode) {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        editor = prefs.edit();
        editor.putInt("grid_view", mode);
        editor.commit();
    }


    public int getGridViewMode() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 is returned until a mode has been saved.
        return prefs.getInt("grid_view", 0   );
    }

    public void setScreenOrientation(String screenRotation) {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        editor = prefs.edit();
        editor.putString("screen", screenRotation);
        editor.apply();
    }

    public String getScreenOrientation() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "landscape" until another orientation is saved.
        return prefs.getString("screen", "landscape");
    }

    public void setRememberBrightness(boolean rememberBrightness) {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        editor = prefs.edit();
        editor.putBoolean("remember_bright", rememberBrightness);
        editor.apply();
    }

    public boolean getRememberBrightness() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("remember_bright", false);
    }

    public void setNextAutoEnabled(boolean isChecked) {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        editor = prefs.edit();
        editor.putBoolean("next_auto_setting", isChecked);
        editor.apply();
    }


    public boolean getNextAutoEnabled() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Automatic next playback counts as on until it is turned off.
        return prefs.getBoolean("next_auto_setting", true);
    }

}
