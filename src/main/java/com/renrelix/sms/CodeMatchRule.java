package com.renrelix.sms;

import android.text.TextUtils;

import com.rensaza.phone.main.MainApplication;
import com.renrelix.util.PrivateFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A message code-matching rule. It is parsed from JSON and persisted with Java serialization in a
 * private file. Renaming or retyping fields can make older cached files fail to read.
 */
public class CodeMatchRule implements Serializable{

    public String codepattern;
    public int maxwordcount;
    public String[] vips;
    public String[] keywords;
    public ArrayList<String> missingwords;

    /**
     * Resolved when the class loads, so MainApplication.getInstance() must already be set.
     */
    public static final String CACHE_PATH = PrivateFileUtil.getFile(MainApplication.getInstance(), ".message_rule").getAbsolutePath();

    /**
     * Replaces the cache file in full. Any failure is only printed, so the cache may be left
     * missing or partial.
     */
    private static void saveToCache(CodeMatchRule rule) {
        try {
            File f = new File(CACHE_PATH);
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            ObjectOutputStream objOut = new ObjectOutputStream(out);
            objOut.writeObject(rule);
            objOut.flush();
            objOut.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any missing key or wrong type makes the whole result null. "VIP" is read in uppercase,
     * unlike the other keys.
     */
    public static CodeMatchRule parseCache(JSONObject result) {
        CodeMatchRule rule = null;
        try {
            rule = new CodeMatchRule();
            rule.codepattern =  result.getString("codepattern");
            JSONArray obj = result.getJSONArray("keywords");
            String[] keywords = new String[obj.length()];
            for (int i = 0; i < obj.length(); i++) {
                keywords[i] = obj.getString(i);
            }
            rule.keywords = keywords;

            JSONArray missingwords = result.getJSONArray("missingwords");
            ArrayList<String> anytags = new ArrayList<String>();
            for (int i = 0; i < missingwords.length(); i++) {
                anytags.add(missingwords.getString(i));
            }
            rule.missingwords = anytags;

            obj = result.getJSONArray("VIP");
            String[] vips = new String[obj.length()];
            for (int i = 0; i < obj.length(); i++) {
                vips[i] = obj.getString(i);
            }
            rule.vips = vips;
            rule.maxwordcount =  result.getInt("maxwordcount");

            // Only valid rules are cached, but an invalid rule is still returned to the caller.
            if (rule.isValid()) {
                saveToCache(rule);
            }

        } catch (Exception e) {
            e.printStackTrace();
            rule = null;
        }
        return rule;
    }

    /**
     * Returns null when there is no cache file or when it cannot be deserialized.
     */
    public static CodeMatchRule readCacheMessagerule() {
        CodeMatchRule object = null;
        try {
            if (!new File(CACHE_PATH).exists()) {
                return object;
            }
            File f = new File(CACHE_PATH);
            try (FileInputStream in = new FileInputStream(f);
                 ObjectInputStream objOut = new ObjectInputStream(in)) {
                object = (CodeMatchRule) objOut.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Needs a non-empty pattern and at least one keyword. vips and missingwords are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(codepattern)
                && keywords != null && keywords.length > 0;
    }
}
