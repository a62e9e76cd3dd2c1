// Stand-in for JChineseConvertor (taobe.tec.jcc, not served by Maven Central): converts traditional
// Chinese to simplified through the "Traditional-Simplified" transliterator of the ICU that
// Android ships (android.icu.text.Transliterator), under the names its caller uses: a() gives the
// shared convertor, e(text) the simplified text.
package taobe.tec.jcc;

import android.icu.text.Transliterator;

import java.io.IOException;

public final class JChineseConvertor {
    private static JChineseConvertor instance;

    private final Transliterator traditionalToSimplified;

    private JChineseConvertor(Transliterator traditionalToSimplified) {
        this.traditionalToSimplified = traditionalToSimplified;
    }

    /** The shared convertor; IOException when the platform's ICU has no such transliterator. */
    public static synchronized JChineseConvertor a() throws IOException {
        if (instance == null) {
            try {
                instance = new JChineseConvertor(Transliterator.getInstance("Traditional-Simplified"));
            } catch (IllegalArgumentException e) {
                throw new IOException("no Traditional-Simplified transliterator", e);
            }
        }
        return instance;
    }

    /** The text with its traditional characters turned into simplified ones. */
    public String e(String text) {
        if (text == null) {
            return null;
        }
        synchronized (traditionalToSimplified) {
            return traditionalToSimplified.transliterate(text);
        }
    }
}
