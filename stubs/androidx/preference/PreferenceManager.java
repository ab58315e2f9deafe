// Stand-in for androidx.preference.PreferenceManager (not served here): inflates preference XML and keeps values in the default SharedPreferences of android.preference.PreferenceManager.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;

public class PreferenceManager {
    private final Context context;
    private PreferenceScreen preferenceScreen;

    public PreferenceManager(Context context) {
        this.context = context;
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Context getContext() {
        return context;
    }

    public SharedPreferences getSharedPreferences() {
        // This is always the default file: unlike the library, there is no way to pick a file name
        // or mode, and no data store is used.
        return getDefaultSharedPreferences(context);
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    public boolean setPreferences(PreferenceScreen preferenceScreen) {
        if (preferenceScreen == this.preferenceScreen) {
            return false;
        }
        this.preferenceScreen = preferenceScreen;
        return true;
    }

    public <T extends Preference> T findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.<T>findPreference(key);
    }

    /**
     * Builds the hierarchy from the XML: each tag is a Preference class name (short names are
     * looked up in androidx.preference). A given root takes the XML's top element's place, so
     * its children are added to it.
     */
    public PreferenceScreen inflateFromResource(Context context, int resId, PreferenceScreen rootPreferences) {
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            ArrayDeque<Preference> parents = new ArrayDeque<>();
            PreferenceScreen root = rootPreferences;
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.END_TAG) {
                    parents.pop();
                } else if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    Preference preference;
                    if (parents.isEmpty() && root != null) {
                        preference = root;
                    } else {
                        // Every tag is taken as a class name, while the library also reads intent
                        // and extra tags into their parent preference.
                        String className = name.indexOf('.') < 0 ? "androidx.preference." + name : name;
                        preference = (Preference) Class.forName(className, true, context.getClassLoader())
                                .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
                        if (parents.isEmpty()) {
                            root = (PreferenceScreen) preference;
                            root.onAttachedToHierarchy(this);
                        } else {
                            ((PreferenceGroup) parents.peek()).addPreference(preference);
                        }
                    }
                    parents.push(preference);
                }
            }
            return root;
        } catch (Exception e) {
            throw new InflateException("Cannot inflate preferences " + context.getResources().getResourceName(resId), e);
        } finally {
            parser.close();
        }
    }
}
