/*
 * Holds an SMS code matching rule made of a code pattern, keyword and VIP lists, missing words and
 * a maximum word count. parseCache builds a rule from a JSON object and, if the rule is valid,
 * writes it to a private file with Java serialization. readCacheMessagerule reads that file back.
 * Both methods return null instead of throwing, so callers must handle a missing rule.
 */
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
     * Any earlier cache file is deleted and replaced by the serialized rule; failures are only
     * printed.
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

    public static CodeMatchRule parseCache(JSONObject result) {
        CodeMatchRule rule = null;
        try {
            rule = new CodeMatchRule();
            // Every key read here is required: a missing key or a wrong type throws, and the catch
            // turns the whole result into null. The VIP list comes from the upper-case key "VIP".
            rule.codepattern =  result.getString("codepattern");
            JSONArray array = result.getJSONArray("keywords");
            String[] keywords = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                keywords[i] = array.getString(i);
            }
            rule.keywords = keywords;

            JSONArray missingwords = result.getJSONArray("missingwords");
            ArrayList<String> words = new ArrayList<String>();
            for (int i = 0; i < missingwords.length(); i++) {
                words.add(missingwords.getString(i));
            }
            rule.missingwords = words;

            array = result.getJSONArray("VIP");
            String[] vips = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                vips[i] = array.getString(i);
            }
            rule.vips = vips;
            rule.maxwordcount =  result.getInt("maxwordcount");

            // An invalid rule is still returned to the caller, but it is not cached.
            if (rule.isValid()) {
                saveToCache(rule);
            }

        } catch (Exception e) {
            e.printStackTrace();
            rule = null;
        }
        return rule;
    }

    public static CodeMatchRule readCacheMessagerule() {
        CodeMatchRule rule = null;
        try {
            if (!new File(CACHE_PATH).exists()) {
                return rule;
            }
            File f = new File(CACHE_PATH);
            try (FileInputStream in = new FileInputStream(f);
                 ObjectInputStream objIn = new ObjectInputStream(in)) {
                // A missing file, unreadable data or an object of another type all end in null.
                rule = (CodeMatchRule) objIn.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rule;
    }

    /**
     * Checks only codepattern and keywords; an empty codepattern or an empty keyword array fails,
     * while vips, missingwords and maxwordcount are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(codepattern)
                && keywords != null && keywords.length > 0;
    }
}
