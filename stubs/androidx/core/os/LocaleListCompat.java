// Stand-in for androidx.core.os.LocaleListCompat (not served here): hands on to android.os.LocaleList.
package androidx.core.os;

import android.os.LocaleList;

/**
 * Only tag conversion and equality, with no size, get or isEmpty as in the library.
 */
public final class LocaleListCompat {
    private final LocaleList localeList;

    private LocaleListCompat(LocaleList localeList) {
        this.localeList = localeList;
    }

    public static LocaleListCompat forLanguageTags(String list) {
        return new LocaleListCompat(list == null || list.isEmpty()
                ? LocaleList.getEmptyLocaleList() : LocaleList.forLanguageTags(list));
    }

    public String toLanguageTags() {
        return localeList.toLanguageTags();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocaleListCompat && localeList.equals(((LocaleListCompat) other).localeList);
    }

    @Override
    public int hashCode() {
        return localeList.hashCode();
    }
}
